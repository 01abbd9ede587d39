// Stand-in for the AInsight tracking test screen: a plain Activity that says what it is.
package ranbo.android.ainsightdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class InsightMainTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("AInsight");
        setContentView(text);
    }
}
