package com.dorritor.ja.catalogue.components.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 画面遷移してもインスタンスを保持するフィールを宣言するアノテーションです。{@link AppCompatActivity} または {@link Fragment#onSaveInstanceState(Bundle)} )}
 * から、自動的に {@link android.os.Parcelable} または {@link java.io.Serializable} に対してシリアライジングを行いメンバー変数に値を設定します。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoState {
}
