/*
 * Opens the article comment screen with each of the two extras its callers pass, then waits for
 * the backend stub to fill the like and comment counts, the likers' row and the comment list. The
 * first test also checks the order of the likers, the default head for a liker with none, and the
 * order and fields of the comments. The second checks that an article id gets its own counts.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ArticleCommentListActivityTest extends AppTestCase {

    /** Opens the list with the one extra its caller gives: dailyId (TuiJianActivity) or id (the article reader). */
    private static ArticleCommentListActivity open(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentListActivity.class)
                .putExtra(key, value);
        // setup() creates, starts and resumes the screen, so it sends its requests right away.
        return Robolectric.buildActivity(ArticleCommentListActivity.class, intent).setup().get();
    }

    private static String count(ArticleCommentListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The avatars in the likers' row. */
    private static ViewGroup likers(ArticleCommentListActivity activity) {
        // The likelist view's first child holds one view per liker.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.likelist)).getChildAt(0);
    }

    @Test
    public void dailyShowsLikersAvatarsAndCommentsWithCounts() {
        ArticleCommentListActivity activity = open("dailyId", "5");
        // Polls until both counts and a known comment appear, because the answers come over real
        // HTTP; waitFor fails after 10 seconds.
        waitFor(() -> count(activity, R.id.likeCount).equals("3") && count(activity, R.id.commentCount).equals("2")
                && texts(activity.findViewById(R.id.commentList)).contains("[写得真好，收藏了。]"));
        ViewGroup row = likers(activity);
        assertEquals(3, row.getChildCount());
        // newest first: 赵婷 (default head), 王磊 and 陈雨
        ImageView first = (ImageView) row.getChildAt(0).findViewById(R.id.articlecommentlikeImageView);
        // getCreatedFromResId proves this drawable was loaded from the default head resource
        // rather than decoded from a stored image.
        assertEquals(R.drawable.touxiang12x, shadowOf(first.getDrawable()).getCreatedFromResId());
        ImageView second = (ImageView) row.getChildAt(1).findViewById(R.id.articlecommentlikeImageView);
        // A decoded bitmap 8 px wide shows that this liker's own head was used.
        assertEquals(8, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth()); // the 8 px head
        // texts walks the views in order, so this single string checks each comment's name, time
        // and text, and that the newer comment comes first.
        assertTrue(texts(activity.findViewById(R.id.commentList)).contains(
                "[王磊][2025-01-24 10:25:00][店主太不容易了，支持！][陈雨][2025-01-24 09:15:00][写得真好，收藏了。]"));
    }

    @Test
    public void articleIsAskedForByItsId() {
        ArticleCommentListActivity activity = open("id", "101");
        waitFor(() -> count(activity, R.id.likeCount).equals("2") && count(activity, R.id.commentCount).equals("1")
                && texts(activity.findViewById(R.id.commentList)).contains("[陈雨][2024-01-05 12:30:00][定价这部分很实用。]"));
        assertEquals(2, likers(activity).getChildCount());
    }
}
