package com.pelvino.www.freesinglepurchase.view;

/**
 * The same click listener as base.NoDoubleClickListener, under the view package.
 */
public abstract class NoDoubleClickListener extends com.pelvino.www.freesinglepurchase.base.NoDoubleClickListener {
}
