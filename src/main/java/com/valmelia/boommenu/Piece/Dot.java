/*
 * A BoomPiece whose background is the piece_dot drawable tinted by init. setColor recolors that
 * background in place, so it relies on init having installed a GradientDrawable first.
 */
package com.valmelia.boommenu.Piece;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.valmelia.boommenu.Util;
import com.valmelia.xinfu.R;

final class Dot extends BoomPiece {

  public Dot(Context context) {
    super(context);
  }

  @Override
  public void init(int color) {
    Drawable bg = Util.getDrawable(this, R.drawable.piece_dot, null);
    ((GradientDrawable) bg).setColor(color);
    Util.setDrawable(this, bg);
  }

  @Override
  public void setColor(int color) {
    ((GradientDrawable) getBackground()).setColor(color);
  }
}
