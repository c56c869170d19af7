package com.mivavan.stranger.chat.rando.ui.adapters;

import android.widget.ImageView;

import f.b.a.b;
import f.p.a.d.a;

 /**
  * Loads each address the viewer hands over into the given ImageView, using the adapter's context.
  */
 public class PreviewImageLoader implements a<String> {

     public final ImageOptionsDialogListener dialogListener;

     public PreviewImageLoader(ImageOptionsDialogListener dialogListener) {
         this.dialogListener = dialogListener;
     }

     @Override
     public void a(ImageView imageView, String image) {
         b.t(dialogListener.clickListener.adapter.context).s(image).t0(imageView);
     }
 }
