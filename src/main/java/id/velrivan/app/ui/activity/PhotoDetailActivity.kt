/*
 * Shows one photo full screen: the "title" extra fills the title text, Glide loads the image from
 * the "url" extra, and the back button finishes the activity.
 */
package id.velrivan.app.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.bumptech.glide.Glide

import id.velrivan.app.R

import kotlinx.android.synthetic.main.activity_photo_detail.*

class PhotoDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_detail)

        btn_back.setOnClickListener { finish() }
        txt_title.text = intent.getStringExtra("title")

        val url = intent.getStringExtra("url")
        Glide.with(this).load(url).into(photo_view)
    }
}
