package yzmg.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.BookPage;
import unnamed.StartTestSupport;
import yzmg.view.PageWidget;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends StartTestSupport {

    @Test
    public void explore() throws Exception {
        hostStart();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 60; i++) sb.append("第").append(i).append("段，这是一个简单的测试，他们发现了头发和干燥的面条。\n");
        Intent intent = new Intent(app, ViewBooksActivity.class);
        intent.putExtra("novel_title", "第一章");
        intent.putExtra("novel_content", sb.toString());
        intent.putExtra("pageOrder", 0);
        ViewBooksActivity a = Robolectric.buildActivity(ViewBooksActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Field f = ViewBooksActivity.class.getDeclaredField("pageFactory");
        f.setAccessible(true);
        BookPage p = (BookPage) f.get(a);
        PageWidget w = (PageWidget) a.findViewById(com.galnofen.ad.R.id.pw_book);
        System.out.println("EXPLORE w=" + w.getWidth() + " h=" + w.getHeight() + " pages=" + p.getPageCount());
    }
}
