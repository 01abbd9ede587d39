package unnamed;

import com.valmelia.add.common.utils.JsonUtils;
import com.valmelia.bean.BaseUiInfo;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the find page's section configuration: rows of peizhi_name, c_name, c_style, scale and
 * categoryInfo [{title, thumb, url}].
 */
public final class SectionConfigParser {

    private SectionConfigParser() {
    }

    public static ArrayList<BaseUiInfo> parse(String json) throws JSONException {
        return JsonUtils.fromJson(BaseUiInfo.class, JsonParser.dataArray(json));
    }
}
