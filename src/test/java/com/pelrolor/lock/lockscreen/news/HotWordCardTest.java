/*
 * Inflates the hot word card layout, binds ten hot words that have no picture through a
 * HotWordHolder, and checks how the card spreads their titles over its rows. The titles are also
 * kept in a set, and each shown title is removed from it, so a title shown twice or one that was
 * never bound fails the test.
 */
package com.pelrolor.lock.lockscreen.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrolor.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HotWordCardTest {

    /** Hot words without a picture are laid out as text tiles on tinted backgrounds. */
    @Test
    public void hotWordsWithoutPicturesShowAsTextTiles() {
        Context context = RuntimeEnvironment.getApplication();
        View card = LayoutInflater.from(context).inflate(R.layout.hot_word_search_item, null);
        SparseArray<HotWordItem> words = new SparseArray<>();
        Set<String> titles = new HashSet<>();
        // Ten items keyed 0 to 9 with distinct titles "word 0" to "word 9"; no item gets a
        // picture, which is the case under test.
        for (int i = 0; i < 10; i++) {
            HotWordItem item = new HotWordItem();
            item.setTitle("word " + i);
            words.append(i, item);
            titles.add(item.getTitle());
        }
        HotWordHolder holder = new HotWordHolder();
        holder.setHotWords(words);

        // The last argument is a search URL template with a %s placeholder; bindData fills the
        // inflated card view in place, so the assertions read the same card object.
        new HotWordCard(context, card, "http://www.searchthis.com/web?q=%s").bindData(holder);

        LinearLayout rows = (LinearLayout) card.findViewById(R.id.hot_word_layout);
        // Four rows of two tiles show eight of the ten titles, so two titles stay in the set; the
        // test does not check which two are left out.
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView left = (TextView) rows.getChildAt(i).findViewById(R.id.hot_word_title_one);
            TextView right = (TextView) rows.getChildAt(i).findViewById(R.id.hot_word_title_two);
            // Set.remove returns false for a title that is not in the set or was already removed,
            // so a duplicate or unknown tile fails here.
            assertTrue(titles.remove(left.getText().toString()));
            assertTrue(titles.remove(right.getText().toString()));
        }
    }
}
