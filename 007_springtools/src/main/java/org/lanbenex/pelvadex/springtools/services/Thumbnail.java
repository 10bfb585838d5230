package org.lanbenex.pelvadex.springtools.services;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class Thumbnail {

	/**
	 * Creates a thumbnail of the given image content and returns its bytes.
	 * 
	 * @param imageContent
	 *            The encoded image data
	 * @param thumbWidth
	 *            Maximum width of the generated thumbnail
	 * @param thumbHeight
	 *            Maximum height of the generated thumbnail
	 */
	public static byte[] createThumbArray(byte[] imageContent, Integer thumbWidth, Integer thumbHeight)
			throws Exception {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		createThumb(imageContent, thumbWidth, thumbHeight, result);
		return result.toByteArray();

	}

	/**
	 * Writes a thumbnail of the given image data to the stream. Images that
	 * already fit within the given size are written unchanged, others are
	 * cropped to a square, scaled and written as a JPEG.
	 * 
	 * @param imageBytes
	 *            The encoded image data
	 * @param thumbWidth
	 *            Maximum width of the generated thumbnail
	 * @param thumbHeight
	 *            Maximum height of the generated thumbnail
	 * @param out
	 *            The stream the thumbnail is written to
	 */
	public static void createThumb(byte[] imageBytes, int thumbWidth,
			int thumbHeight, OutputStream out) throws Exception {

		Image image = Toolkit.getDefaultToolkit().createImage(imageBytes);

		MediaTracker mediaTracker = new MediaTracker(new Panel());
		mediaTracker.addImage(image, 0);
		// waitForID blocks until decoding ends, so getWidth and getHeight give real sizes instead
		// of -1.
		mediaTracker.waitForID(0);
		// Both sides within bounds: the original bytes are written unchanged, in their own format.
		if (image.getWidth(null) <= thumbWidth
				&& image.getHeight(null) <= thumbHeight) {
			out.write(imageBytes);
		} else {
			createThumb(image, thumbWidth, thumbHeight, out);
		}

	}

	/**
	 * Keeps the centered square of side min(width, height); e.g. 300x200 gives 200x200 taken from
	 * x = 50.
	 */
	public static BufferedImage drawSquareCrop(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int length = Math.min(width, height);
		int delta = Math.abs(width - height) / 2;

		BufferedImage thumbImage;
		Graphics2D graphics2D;

		// TYPE_INT_RGB drops any alpha channel.
		thumbImage = new BufferedImage(length, length, BufferedImage.TYPE_INT_RGB);
		graphics2D = thumbImage.createGraphics();

		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if(width > height){
			graphics2D.drawImage(image.getSubimage(delta, 0, length, length),
					0, 0, length, length, null);
		}else{
			graphics2D.drawImage(image.getSubimage(0, delta, length, length),
					0, 0, length, length, null);
		}
		return thumbImage;
	
	}
	
	/**
	 * Fits the image inside tWidth x tHeight keeping its aspect ratio; e.g. 200x200 into 80x80
	 * gives 80x80, 400x200 into 80x80 gives 80x40.
	 */
	public static BufferedImage drawThumbnail(BufferedImage image, int tWidth, int tHeight) {
		int thumbWidth = tWidth;
		int thumbHeight = tHeight;
		int imageWidth = image.getWidth( null );
		int imageHeight = image.getHeight( null );
		
		double thumbRatio = (double)thumbWidth / (double)thumbHeight;
		double imageRatio = (double)imageWidth / (double)imageHeight;
	
		if(thumbRatio < imageRatio ) {
			thumbHeight = (int)(thumbWidth / imageRatio);
		} else{
			thumbWidth = (int)(thumbHeight * imageRatio);
		}
		
		BufferedImage thumbImage;
		Graphics2D graphics2D;
		
		thumbImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
		graphics2D = thumbImage.createGraphics();

		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
		
		return thumbImage;

	}
	
	/**
	 * Redraws any Image into a BufferedImage so getSubimage can be used; the image must be fully
	 * loaded for real sizes.
	 */
	public static BufferedImage drawImage(Image image) {

		BufferedImage thumbImage;
		Graphics2D graphics2D;
		thumbImage = new BufferedImage(image.getWidth( null ),image.getHeight( null ),
				BufferedImage.TYPE_INT_RGB);
		graphics2D = thumbImage.createGraphics();

		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.drawImage(image, 0, 0, image.getWidth( null ),
				image.getHeight( null ), null);
		return thumbImage;

	}

	public static void createThumb(Image image, int thumbWidth, int thumbHeight, OutputStream out) throws Exception {

		// Cropping runs before scaling, so the result is always square and drawThumbnail only
		// scales it.
		BufferedImage thumbImage = drawImage(image);
		
		thumbImage = drawSquareCrop(thumbImage);

		thumbImage = drawThumbnail(thumbImage, thumbWidth, thumbHeight);

		// JPEG has no alpha, matching the RGB images drawn above.
		ImageIO.write(thumbImage, "jpeg", out);

	}
}
