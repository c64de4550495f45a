/*
 * Tile view for settings rows that behaves like CommonItemTileView except that it leaves text
 * padding untouched, because updateTextPadding is overridden with an empty body. The three
 * constructors pass straight through to the base class's standard view constructors.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;

/**
 * 各種設定画面で使用するテキストのタイルClassです。
 * CommonItemTileViewを継承しています。
 */
public class SettingsItemTileView extends CommonItemTileView {

    public SettingsItemTileView(final Context context) {
        super(context);
    }

    public SettingsItemTileView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsItemTileView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateTextPadding() {
        //paddingは設定しない
    }
}
