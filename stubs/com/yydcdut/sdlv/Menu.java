// Stand-in for com.yydcdut.sdlv.Menu (SlideAndDragListView 1.x; no registry serves the library):
// the buttons a row of a SlideAndDragListView shows when slid open. The app adds none, so no row
// slides open.
package com.yydcdut.sdlv;

public class Menu {
    final boolean transparentWhileDragging;

    public Menu(boolean wannaTransparentWhileDragging) {
        transparentWhileDragging = wannaTransparentWhileDragging;
    }
}
