package com.mivorio.dev649829.app751010;

import android.content.Context;
import android.widget.Toast;

public class Market227876 {
	public void runIntent(Context context) {
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market227876_sublink);
		
		if (MarketUtils.isAmazonMarket())
		{
            String packageName = MarketUtils.extractPackageName(sublink);
			if (packageName.length() > 0) {
                String amazonMarketExceptionUri = "http://www.amazon.com/gp/mas/dl/" + packageName;
                String amazonMarketUri = "amzn://apps/" + packageName;
                MarketUtils.openMarketLink(context, amazonMarketUri, amazonMarketExceptionUri);
            }
			else
			{
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if (MarketUtils.isAlternateMarket())
		{
            String alternateMarketLink = MarketUtils.getAlternateMarketLink(context, sublink);
            if (alternateMarketLink != null && !alternateMarketLink.equals("")) {
                MarketUtils.openMarketLink(context, alternateMarketLink, alternateMarketLink);
            }
		}
		else {
			String marketSchemeUri = "market://" + sublink;
			String uri = null;
			// The fragment's prefix picks the web path: "details?" and "developer?" go under
			// store/apps/ over http, "dev?" under store/apps/ over https, and anything else
			// directly under store/.
			if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
				uri = "http://play.google.com/store/apps/" + sublink;
			}
			else if (sublink.startsWith("dev?")){
				uri = "https://play.google.com/store/apps/" + sublink;
			}
			else
			{
				uri = "http://play.google.com/store/" + sublink;
			}
			MarketUtils.openMarketLink(context, marketSchemeUri, uri);
		}
	}
}
