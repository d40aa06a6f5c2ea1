/*
 * Shows and edits the user's profile: a stored nickname, a masked phone number and an avatar
 * fetched from the server. Tapping the head row opens a portrait picker once permissions allow,
 * and the cropped image then passes through uploadFile, Head and submit, each request fired from
 * the success of the one before, after which initData reloads the avatar. Tapping the name row
 * opens an input screen whose result replaces the nickname text. One param map is shared by every
 * request and cleared before each, and the picked path is kept in photopath so Head can send it as
 * the file name.
 */
package com.pelvino.www.freesinglepurchase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.freesinglepurchase.MyApplication;
import com.pelvino.www.freesinglepurchase.R;
import com.pelvino.www.freesinglepurchase.avatar.ChangePortraitActivity;
import com.pelvino.www.freesinglepurchase.avatar.Crop;
import com.pelvino.www.freesinglepurchase.base.BaseActivity;
import com.pelvino.www.freesinglepurchase.bean.GetHeadImgData;
import com.pelvino.www.freesinglepurchase.bean.PhotoData;
import com.pelvino.www.freesinglepurchase.request.ProtocolHelp;
import com.pelvino.www.freesinglepurchase.request.ProtocolManager;
import com.pelvino.www.freesinglepurchase.utils.ImageCompression;
import com.pelvino.www.freesinglepurchase.utils.ImageLoaderUtil;
import com.pelvino.www.freesinglepurchase.utils.ImageUtils;
import com.pelvino.www.freesinglepurchase.utils.PUB;
import com.pelvino.www.freesinglepurchase.utils.ReturnBitMap;
import com.pelvino.www.freesinglepurchase.utils.SPUtils;
import com.pelvino.www.freesinglepurchase.utils.Utils;
import com.pelvino.www.freesinglepurchase.view.CircleImageView;
import com.pelvino.www.freesinglepurchase.view.TitleBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the portrait picker; onActivityResult acts on it only together with result
     * code 2.
     */
    private static final int CHANGE_PORTRAIT = 256;
    /**
     * Request code for the nickname screen; its result must also be RESULT_OK and carry a non-null
     * Intent.
     */
    private static final int REQUEST_CODE_NICKNAME = 1744;
    private CircleImageView mIvHead;
    private LinearLayout mLlHead;
    private TextView mName;
    private TextView mAccount;
    private LinearLayout mLlName;
    private TitleBar mTitle;
    private File file;
    private String photopath;
    /**
     * Compressed copy of the picked image that uploadFile writes back over the picked file.
     */
    private Bitmap tmp = null;
    /**
     * Value returned by photoUpload.do, later sent as imgUrl to userImgSave.do.
     */
    private String returnValue;
    private ImageView mIvImg;
    /**
     * Shared by all three requests, so each request clears it before adding its own keys.
     */
    private Map<String, String> param = new HashMap<>();
    private static final int REQUEST_PERMISSION_CODE = 0xE9;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("个人资料");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mName = (TextView) findViewById(R.id.tv_nickname);
        mAccount = (TextView) findViewById(R.id.tv_account);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mIvImg = (ImageView) findViewById(R.id.iv_img2);
    }

    @Override
    protected void initData() {
        String name = SPUtils.getString(this, "userName", "");
        // An empty stored nickname leaves mIvImg visible; any saved name hides it, as a name
        // returned from the input screen also does.
        if (!"".equals(name)){
            mName.setText(name);
            mIvImg.setVisibility(View.GONE);
        }else {
            mIvImg.setVisibility(View.VISIBLE);
        }

        String cell = MyApplication.getInstance().getCell();
        if (!"".equals(cell)){
            // Keeps characters 0–2 and 7–10 and needs at least 11 characters, so 12345678901 is
            // shown as 123****8901.
            mAccount.setText(cell.substring(0,3)+"****"+cell.substring(7,11));
        }

        // Clearing drops photoImg, fileName or imgUrl left from an earlier upload, so this request
        // goes out with no keys.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "userImgUrl.do",
                ProtocolManager.HttpMethod.POST, GetHeadImgData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        GetHeadImgData getHeadImgData=(GetHeadImgData)object;
                        GetHeadImgData.GetHeadDetailData data = getHeadImgData.obj;
                        // Also runs after each successful save from submit, so the new avatar
                        // replaces the old one, with the drawable as the fallback image.
                        ImageLoaderUtil.displayImage(data.imgUrl, mIvHead, R.drawable.icon_touxiang_gerenzhongxin);
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        mLlHead.setOnClickListener(this);
        mLlName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_head:
                // Both permissions are requested together only when both checks fail; the answer
                // arrives in onRequestPermissionsResult under REQUEST_PERMISSION_CODE.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_CODE);
                }else {
                    ChangePortrait();
                }
                break;
            case R.id.ll_name:
                Intent intent = new Intent();
                intent.setClass(this, InputInfoActivity.class);
                intent.putExtra("value",mName.getText().toString());
                // The current name goes out as the value extra, and the edited name comes back in
                // onActivityResult under REQUEST_CODE_NICKNAME.
                startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_PERMISSION_CODE:
        // Only the first result, the storage entry, decides whether the picker opens.
        if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                   ChangePortrait();
               }else {
                   Toast.makeText(this, "请给予权限", Toast.LENGTH_SHORT).show();
               }
                break;

        }
    }


    /**
     * The picked and cropped image returns to onActivityResult under CHANGE_PORTRAIT.
     */
    public void ChangePortrait() {
        startActivityForResult(
                new Intent(this, ChangePortraitActivity.class).putExtra("is_circle", true),
                CHANGE_PORTRAIT);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == CHANGE_PORTRAIT && resultCode == 2) {
            Uri output = Crop.getOutput(data);
            // photopath has to be set before uploadFile, because Head later sends it as fileName.
            photopath = PUB.getRealFilePath(this, output);
            uploadFile(photopath);
        }else if(reqCode == REQUEST_CODE_NICKNAME&&resultCode == Activity.RESULT_OK){
            if (data != null) {
                // The new name is read from the extra keyed InputInfoActivity, not from value.
                String value = data.getStringExtra("InputInfoActivity");
                mName.setText(value);
                mIvImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decodes the picked file, compresses it, writes the result back to the same path, then turns
     * that file into a string for Head to upload.
     */
    public void uploadFile(final String path) {
        Bitmap bitmap = ReturnBitMap.getBitmapFromFileUrl(path, 4);
        // If the file cannot be decoded, nothing is uploaded and no message is shown.
        if (bitmap == null) {
            return;
        }
        tmp = ImageCompression.comp(bitmap);

        // overwrite the picked file with the compressed JPEG
        file=new File(path);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            if (tmp != null) {
                // JPEG quality 40 on a 0–100 scale, applied on top of the compression done by
                // ImageCompression.comp.
                tmp.compress(Bitmap.CompressFormat.JPEG,40,bos);
            }
            bos.flush();
            bos.close();

        }catch (IOException e)
        {
            e.printStackTrace();
        }
        // Read from path after the write, so the string is built from the compressed file rather
        // than the original.
        String bitmapPhoto = ImageUtils.bitmapToString(path);
        Head(bitmapPhoto);
    }

    /**
     * Second upload step: saves the server value from Head as the avatar, then calls initData on
     * success to fetch and show the new image.
     */
    private void submit(String returnValue) {
        param.clear();
        param.put("imgUrl",returnValue);
        ProtocolHelp.getInstance(this).protocolHelp(param, "userImgSave.do",
                ProtocolManager.HttpMethod.POST, PhotoData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("操作成功");
                        initData();
                    }
                });
    }


    /**
     * First upload step: posts the image string and its file path, and on success passes the
     * server's returnValue on to submit.
     */
    private void Head(final String img) {
        param.clear();
        param.put("photoImg",img);
        param.put("fileName",photopath);
        ProtocolHelp.getInstance(this).protocolHelp(param, "photoUpload.do",
                ProtocolManager.HttpMethod.POST, PhotoData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        PhotoData photoData=(PhotoData)object;
                        returnValue=photoData.returnValue;
                        submit(returnValue);
                    }
                });
    }
}
