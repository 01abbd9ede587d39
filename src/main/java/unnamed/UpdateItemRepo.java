package unnamed;

import java.util.ArrayList;

/** Release notes of this version (the first one is the default update text). */
public final class UpdateItemRepo {

    private UpdateItemRepo() {
    }

    public static ArrayList<UpdateItem> getItems() {
        ArrayList<UpdateItem> items = new ArrayList<UpdateItem>();
        items.add(new UpdateItem("新版本", "修复已知问题，提升使用体验。"));
        items.add(new UpdateItem("账号", "支持手机号注册、登录、找回密码和第三方账号绑定。"));
        items.add(new UpdateItem("积分", "每日签到领积分，可查看积分明细。"));
        return items;
    }
}
