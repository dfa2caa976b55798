/*
 * Once a page is saved to the scrapbook, shows the scrapbook tab and closes.
 */
package cyvaren.fitpro;

import com.oppolis.viewcontrollers.BasePageViewController;

public class PageView extends BasePageViewController {

    @Override
    protected void onScrapBookSaved() {
        MainMenu.showScrapBook();
        finish();
    }
}
