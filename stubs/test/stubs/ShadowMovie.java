// Stand-in for the platform's native GIF decoder behind android.graphics.Movie, which Robolectric
// lacks: decodes the GIF with javax.imageio and implements only what the wallpaper engine calls.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(Movie.class)
public class ShadowMovie {

    private Bitmap[] frames;
    private int[] ends;
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream input) {
        try {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(input));
            int count = reader.getNumImages(true);
            int width = reader.getWidth(0), height = reader.getHeight(0);
            BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Movie movie = ReflectionHelpers.callConstructor(Movie.class,
                    ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowMovie shadow = Shadow.extract(movie);
            shadow.frames = new Bitmap[count];
            shadow.ends = new int[count];
            for (int i = 0, end = 0; i < count; i++) {
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode place = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                screen.createGraphics().drawImage(reader.read(i), Integer.parseInt(place.getAttribute("imageLeftPosition")),
                        Integer.parseInt(place.getAttribute("imageTopPosition")), null);
                end += control == null ? 0 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
                shadow.ends[i] = end;
                shadow.frames[i] = Bitmap.createBitmap(screen.getRGB(0, 0, width, height, null, 0, width),
                        width, height, Bitmap.Config.ARGB_8888);
            }
            return movie;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected int duration() {
        return ends[ends.length - 1];
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        // The platform's Movie returns false when the time is unchanged, while this stub returns
        // true on every call.
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        int i = 0;
        while (i < ends.length - 1 && time >= ends[i]) {
            i++;
        }
        canvas.drawBitmap(frames[i], x, y, null);
    }
}
