/*
 * Caps the text of the given EditText at maxLen characters: each time its text changes, anything
 * past maxLen is cut off and the cursor is moved back inside the shortened text. Only
 * onTextChanged does work; the other two callbacks are empty.
 */
package com.selvario.qcct.android.bean;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 *
 * 限制EditText可输入的最大字符数，超出部分会被截掉。
 */
public class MaxLengthWatcher implements TextWatcher {
    private int maxLen = 0;
    private EditText editText = null;

    // 构造函数
    //@param maxLen int型，最大长度参数
    //@param editText EditText对象，对应的输入文本框
    public MaxLengthWatcher(int maxLen, EditText editText) {
        this.maxLen = maxLen;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is read from editText rather than from s, so the watcher acts on whatever
        // that EditText currently holds.
        Editable editable = editText.getText();
        int len = editable.length();

        if (len > maxLen) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();

            //截取新字符串
            String newStr = str.substring(0, maxLen);
            // If this watcher is registered on the same EditText, setText fires onTextChanged
            // again, but that second pass sees exactly maxLen characters and stops. For example,
            // maxLen 5 with "abcdefg" pasted becomes "abcde".
            editText.setText(newStr);
            editable = editText.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                // Clamps the old cursor to the new end, so a cursor at 7 in the example above
                // lands at 5.
                selEndIndex = editable.length();
            }

            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
