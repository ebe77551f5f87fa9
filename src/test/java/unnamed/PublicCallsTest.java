/*
 * Runs on Robolectric and checks five pieces of the app against fixed inputs: Retrofit calls that
 * POST to photography.php under a settable base URL, an HttpStackAdapter that lets Volley's
 * BasicNetwork run over an Apache-style HttpStack, its edge cases, a circular bitmap crop, and a
 * letter-spacing TextView. Each test builds its own inputs. Only the Retrofit test touches static
 * state: the base URL and RetrofitClient's cached field, which it sets up before any call.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.view.View;

import com.mopub.volley.Header;
import com.mopub.volley.NetworkResponse;
import com.mopub.volley.toolbox.BasicNetwork;
import com.mopub.volley.toolbox.HttpStack;
import com.mopub.volley.toolbox.StringRequest;
import com.syneno.manhairstyle.splash.ApiInterface;
import com.syneno.manhairstyle.text.LetterSpacingTextView;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void apiCallsPostToPhotographyPhpAndParseTheData() throws Exception {
        // try-with-resources shuts the mock server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            // Queued responses are served in order, one per request: the first, a data array of
            // two empty objects, answers getCategory, and the second, "{}", answers getVideoData.
            server.enqueue(new MockResponse().setBody("{\"data\":[{},{}]}"));
            server.enqueue(new MockResponse().setBody("{}"));
            server.start();
            // The base URL ends in a slash, so the relative endpoint path lands at
            // /json_data/photography.php.
            GalleryHelper.jsonBaseUrl = server.url("/json_data/").toString();
            // Clears the static retrofit field by reflection, because the base URL has just
            // changed and getRetrofit must use it; renaming that field makes getDeclaredField
            // throw NoSuchFieldException.
            Field cached = RetrofitClient.class.getDeclaredField("retrofit");
            cached.setAccessible(true);
            cached.set(null, null);

            ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
            List<ApiItem> items = api.getCategory().execute().body().getDataItems();
            assertEquals(2, items.size());
            // takeRequest returns recorded requests in arrival order, so this is the getCategory
            // call.
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/json_data/photography.php", request.getPath());

            assertTrue(api.getVideoData().execute().body() instanceof ApiItem);
            request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/json_data/photography.php", request.getPath());
        }
    }

    /**
     * Apache response with the given status, an empty reason phrase and no headers or entity.
     */
    private static BasicHttpResponse apacheResponse(int status) {
        return new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
    }

    @Test
    public void volleyGetsTheLegacyStacksStatusHeadersAndBody() throws Exception {
        // Implements the single performRequest method of the HttpStack stub; the request and
        // headers are ignored.
        HttpStack legacy = (request, headers) -> {
            BasicHttpResponse response = apacheResponse(200);
            response.addHeader("Content-Type", "text/plain");
            response.addHeader("X-Hair", "beard");
            response.setEntity(new StringEntity("hello"));
            return response;
        };
        // BasicNetwork drives the adapter, so the test expects status, headers in their original
        // order and body bytes to pass through unchanged.
        NetworkResponse response = new BasicNetwork(new HttpStackAdapter(legacy))
                .performRequest(new StringRequest("http://api.example/", s -> { }, e -> { }));
        assertEquals(200, response.statusCode);
        assertEquals(Arrays.asList(new Header("Content-Type", "text/plain"), new Header("X-Hair", "beard")),
                response.allHeaders);
        assertArrayEquals("hello".getBytes(), response.data);
    }

    @Test
    public void adapterEdgeCases() throws Exception {
        // A 204 response with no entity must give null content rather than an empty stream.
        HttpStackAdapter noEntity = new HttpStackAdapter((request, headers) -> apacheResponse(204));
        // A null request is accepted only because the lambda never reads it.
        com.mopub.volley.toolbox.HttpResponse empty = noEntity.executeRequest(null, Collections.emptyMap());
        assertEquals(204, empty.getStatusCode());
        assertNull(empty.getContent());

        // Apache's ConnectTimeoutException is expected to reach Volley as a SocketTimeoutException
        // with the same message.
        HttpStackAdapter timesOut = new HttpStackAdapter((request, headers) -> {
            throw new ConnectTimeoutException("connect timed out");
        });
        try {
            timesOut.executeRequest(null, Collections.emptyMap());
            fail();
        } catch (SocketTimeoutException expected) {
            assertEquals("connect timed out", expected.getMessage());
        }

        BasicHttpEntity huge = new BasicHttpEntity();
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the length cannot fit an
        // int; no content stream is set, so only the declared length is under test.
        huge.setContentLength(3_000_000_000L);
        HttpStackAdapter tooLarge = new HttpStackAdapter((request, headers) -> {
            BasicHttpResponse response = apacheResponse(200);
            response.setEntity(huge);
            return response;
        });
        try {
            tooLarge.executeRequest(null, Collections.emptyMap());
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("3000000000"));
        }
    }

    @Test
    public void circleKeepsTheCentreAndClearsTheCorners() {
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // For a 100x100 source the circle has centre (50, 50) and radius 50. (50, 2) lies 48 px
        // from the centre and stays red. (2, 2) lies about 67.9 px away and (97, 97) about 66.5 px
        // away, so both are cleared.
        Bitmap circle = CircleBitmapUtils.toCircle(square);
        assertEquals(Color.RED, circle.getPixel(50, 50));
        assertEquals(Color.RED, circle.getPixel(50, 2));
        assertEquals(Color.TRANSPARENT, circle.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, circle.getPixel(97, 97));

        Bitmap portrait = Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.RED);
        circle = CircleBitmapUtils.toCircle(portrait);
        // The result keeps the 100x300 size, since (50, 150) is read from it, and the radius
        // follows the shorter side.
        assertEquals(Color.RED, circle.getPixel(50, 150));
        assertEquals(Color.TRANSPARENT, circle.getPixel(5, 110)); // 60 px from the centre: radius is 50
    }

    @Test
    public void letterSpacingSeparatesLowerCasedLettersButKeepsTheTypedText() {
        LetterSpacingTextView view = new LetterSpacingTextView(RuntimeEnvironment.getApplication());
        // Mixed case checks the lower-casing: four letters give three separators, and so three
        // spans.
        view.setText("HaIr");
        view.setLetterSpacing(1.8f);
        // Measuring builds the layout; before it, getLayout can return null.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Spanned shown = (Spanned) view.getLayout().getText();
        assertEquals("h\u00A0a\u00A0i\u00A0r", shown.toString());
        ScaleXSpan[] spans = shown.getSpans(0, shown.length(), ScaleXSpan.class);
        assertEquals(3, spans.length);
        for (ScaleXSpan span : spans) {
            assertEquals(1, shown.getSpanEnd(span) - shown.getSpanStart(span));
            assertEquals('\u00A0', shown.charAt(shown.getSpanStart(span)));
            assertEquals(0.28f, span.getScaleX(), 1e-6);
        }
        // getText returns the typed text, not the spaced text in the layout.
        assertEquals("HaIr", view.getText().toString());

        // Text from the layout is spaced once, and getText gives it back as written.
        view = new LetterSpacingTextView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Hi").build());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals("h\u00A0i", view.getLayout().getText().toString());
        assertEquals("Hi", view.getText().toString());
    }
}
