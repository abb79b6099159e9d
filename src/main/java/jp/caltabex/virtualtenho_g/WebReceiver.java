/*
 * Activity with no screen of its own. It takes the url query parameter from the launching intent's
 * data and opens it in a browser.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class WebReceiver extends Activity {


    @Override
    protected void onCreate(Bundle state)
    {
		Intent data = getIntent();
		Uri dataUri = data.getData();
		String cb_url = ( dataUri != null ) ? dataUri.getQueryParameter( "url" ) : null;
		if( cb_url != null )
		{
			Uri target = Uri.parse(cb_url);
			String scheme = target.getScheme();
			// Only http and https targets are forwarded. A missing parameter or any other scheme
			// leads straight to finish.
			if( "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme ) )
			{
				Intent view = new Intent(Intent.ACTION_VIEW, target);
				view.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(view); 
			}
		}
    	
        super.onCreate(state);
        // finish runs in every case, so the activity closes right after any forwarding.
        finish();
    }
    
}
