/*
 * Scrapbook tab activity that publishes its most recently created instance through the static
 * context field.
 */
package cyvaren.fitpro;

import android.content.Context;
import android.os.Bundle;

import com.oppolis.viewcontrollers.BaseScrapBookViewController;

public class ScrapBookView extends BaseScrapBookViewController {
    public static Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
    }

}
