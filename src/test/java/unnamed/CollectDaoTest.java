package unnamed;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectDaoTest {

    @Test
    public void savesListsDeletesAndKeepsOneRowPerPage() {
        CollectDao dao = new CollectDao(RuntimeEnvironment.getApplication());
        dao.saveAll(Arrays.asList(new FavoriteItem("A", "a", "http://x/1", "http://x/1?s=1", ""),
                new FavoriteItem("B", "b", "http://x/2", "http://x/2?s=1", "http://x/2.png")));
        dao.saveAll(Collections.singletonList(new FavoriteItem("A again", "a", "http://x/1", "l", "")));

        List<FavoriteItem> items = dao.getAll();
        assertEquals(2, items.size());
        assertEquals("A", items.get(0).title);
        assertEquals("http://x/2?s=1", items.get(1).link);

        assertTrue(dao.delete(items.get(0).id));
        assertFalse(dao.delete(items.get(0).id));
        assertEquals("B", dao.getAll().get(0).title);
        assertEquals(1, dao.getAll().size());
        dao.close();
    }
}
