package com.valmelia.boommenu.Piece;

import android.content.Context;
import android.view.View;

/** One small mark drawn on the menu button for each of its boom buttons. */
public abstract class BoomPiece extends View {

    public BoomPiece(Context context) {
        super(context);
    }

    public abstract void init(int color);

    public abstract void setColor(int color);

    /** A bar piece in the given colour. */
    public static BoomPiece ham(Context context, int color) {
        BoomPiece piece = new Ham(context);
        piece.init(color);
        return piece;
    }
}
