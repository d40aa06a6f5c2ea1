package com.pelvino.www.freesinglepurchase.view;

/**
 * The same click listener as base.NoDoubleClickListener, under the name that SkuActivity and
 * DialogHelper import.
 */
public abstract class NoDoubleClickListener extends com.pelvino.www.freesinglepurchase.base.NoDoubleClickListener {
}
