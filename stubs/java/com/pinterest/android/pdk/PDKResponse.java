// Stand-in for com.pinterest.android.pdk.PDKResponse (Pinterest PDK): what a call returned, a
// board or a list of boards.
package com.pinterest.android.pdk;

import java.util.List;

public class PDKResponse {
    private final PDKBoard board;
    private final List<PDKBoard> boardList;

    PDKResponse(PDKBoard board, List<PDKBoard> boardList) {
        this.board = board;
        this.boardList = boardList;
    }

    public PDKBoard getBoard() {
        return board;
    }

    public List<PDKBoard> getBoardList() {
        return boardList;
    }
}
