// Stand-in for DS Photo Editor's editor screen, a whole editor program that is not rebuilt here: it
// shows the image whose URL is the intent's data, with no editing.
package com.dsphotoeditor.sdk.activity

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.squareup.picasso.Picasso

class DsPhotoEditorActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        setContentView(imageView)
        // Never sets a result, so the caller gets RESULT_CANCELED, unlike the real editor, which
        // returns the saved image's URI.
        Picasso.get().load(intent.data).into(imageView)
    }
}
