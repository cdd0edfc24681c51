/*
 * Stand-in for ZBar's ImageScanner (see Config). It decodes the image's luminance plane with zxing;
 * zxing has no scan density, so setConfig has nothing to set.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Unlike ZBar, which honours setConfig and can report several codes found in one image, this stub
 * ignores setConfig and decodes at most one code per scan with zxing.
 */
public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final SymbolSet results = new SymbolSet();

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setConfig(int symbology, int config, int value) {
    }

    public int scanImage(Image image) {
        results.clear();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            results.add(new Symbol(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (NotFoundException e) {
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
