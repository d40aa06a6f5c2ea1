/*
 * Avatar screen that keeps a single output file, mOutput, shared by cropping, previewing and
 * saving. Once the window is ready it opens the chooser. The camera or gallery result comes back
 * in onActivityResult, which turns it into a source Uri and has Crop write the square into
 * mOutput. A successful crop decodes that file into the preview and enables Save. A failure shows
 * a toast and leaves Save as it was.
 */
package com.pelvino.www.freesinglepurchase.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.HeadPopWindow;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar picker: the user takes a photo or picks one from the
 * gallery (HeadPopWindow, shown on opening and on "选择图片"), the image is cut to a centred square
 * by Crop and shown; "保存" returns result code 2 with the cropped file's Uri under
 * MediaStore.EXTRA_OUTPUT, as UserInfoActivity reads it through Crop.getOutput.
 */
public class ChangePortraitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_GALLERY = 1;
    private TitleBar mTitle;
    private ImageView mIvPortrait;
    private TextView mTvChoose;
    private TextView mTvSave;
    /**
     * File Uri of the cropped avatar in the cache dir; each crop overwrites the same file, and
     * Save returns it.
     */
    private Uri mOutput;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_change_portrait;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("更换头像");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvPortrait = (ImageView) findViewById(R.id.iv_portrait);
        mTvChoose = (TextView) findViewById(R.id.tv_choose_portrait);
        mTvSave = (TextView) findViewById(R.id.tv_save_portrait);
    }

    @Override
    protected void initData() {
        mOutput = Uri.fromFile(new File(getCacheDir(), "portrait.jpg"));
        // Save stays disabled until a crop has succeeded on this screen.
        mTvSave.setEnabled(false);
        // Posting defers the popup until the decor view has been attached, because a popup shown
        // at mTvChoose needs that view's window.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showChooser();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mTvChoose.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvChoose) {
            showChooser();
        } else if (v == mTvSave) {
            setResult(2, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
            finish();
        }
    }

    /** Camera (type 3) or gallery (type 1). */
    private void showChooser() {
        HeadPopWindow popWindow = new HeadPopWindow(this);
        popWindow.setmListener(new HeadPopWindow.cameraListener() {
            @Override
            public void onClick(int type) {
                // HeadPopWindow type 3 starts the camera; any other type opens the gallery.
                if (type == 3) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                }
            }
        });
        popWindow.showAtLocation(mTvChoose, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no Intent, changes nothing and shows no toast.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        try {
            Uri source;
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT the camera returns its picture as the "data" bitmap.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The camera bitmap is first written to a cache file of its own, so Crop can read
                // it through a file Uri like any other source.
                File file = new File(getCacheDir(), "portrait_camera.jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // A file-scheme Uri, which Crop opens with FileInputStream.
                source = Uri.fromFile(file);
            } else {
                // The gallery's content Uri, which Crop opens through the content resolver.
                source = data.getData();
            }
            // crop returns false when the source can't be decoded; both that case and an
            // IOException fall through to the toast.
            if (Crop.of(source, mOutput).crop(this)) {
                mIvPortrait.setImageBitmap(BitmapFactory.decodeFile(mOutput.getPath()));
                mTvSave.setEnabled(true);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utils.showToast("图片读取失败");
    }
}
