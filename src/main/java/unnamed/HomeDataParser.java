package unnamed;

import com.valmelia.bean.shouyebean;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads a visual page (home, mine) into its modules, as JsonParser.parseSectionList does.
 */
public final class HomeDataParser {

    private HomeDataParser() {
    }

    public static ArrayList<shouyebean> parse(String json) throws JSONException {
        return JsonParser.parseSectionList(json);
    }
}
