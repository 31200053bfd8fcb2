import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * This class prints an image on one page, scaled to fit the page.
 */
public class PrintUtilities implements Printable {

	//the image to print
	private BufferedImage image;

	public PrintUtilities(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Asks for a printer with the print dialog and prints the image; a print error goes to the
	 * caller.
	 */
	public static void printComponent(BufferedImage image) throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new PrintUtilities(image));
		if (job.printDialog()) {
			job.print();
		}
	}

	/**
	 * Draws the image on the first page, scaled to the imageable area with its aspect ratio kept.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex > 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		double scale = Math.min(pf.getImageableWidth() / image.getWidth(),
				pf.getImageableHeight() / image.getHeight());
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		g2.drawImage(image, 0, 0, null);
		return PAGE_EXISTS;
	}
}
