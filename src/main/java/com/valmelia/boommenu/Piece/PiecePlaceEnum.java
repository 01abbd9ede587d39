package com.valmelia.boommenu.Piece;

/** How many pieces the menu button shows (one per boom button). */
public enum PiecePlaceEnum {
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_4(4), HAM_5(5);

    private final int pieceNumber;

    PiecePlaceEnum(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public int pieceNumber() {
        return pieceNumber;
    }
}
