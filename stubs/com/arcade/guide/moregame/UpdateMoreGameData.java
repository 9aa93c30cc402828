// Stand-in for the publisher's cross-promotion service, which is not part of this project: it
// fetches nothing and sets no flag.
package com.arcade.guide.moregame;

import android.content.Context;

public class UpdateMoreGameData {

    public UpdateMoreGameData(Context context) {
    }

    public void prepareFile() {
    }

    public void prepareFileShowFlag() {
    }
}
