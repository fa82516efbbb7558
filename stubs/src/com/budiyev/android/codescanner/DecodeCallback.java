/*
 * Stand-in for budiyev's Code Scanner DecodeCallback (the library is an Android archive that needs
 * a camera): receives a decoded code.
 */
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {

    void onDecoded(Result result);
}
