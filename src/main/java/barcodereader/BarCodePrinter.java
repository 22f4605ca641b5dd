package barcodereader;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JButton;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.output.OutputException;

/**
 * Example program which shows how to print barcode using a java applet
 */
public class BarCodePrinter extends JApplet implements ActionListener {

	private BufferedImage barCodeImage;
	private Barcode barcode;
	private JButton printButton;
	

	/**
	 * Java Applet Entry point.
	 */
	@Override
	public void init() {
		initInterface(); // Init interface
		try {

			// Read the "stringcode" parameter from the applet tag. If it is missing or empty, fall
			// back to fixed text so a barcode is still built.
			String stringcode = this.getParameter("stringcode");
                        if(stringcode == null || stringcode.isEmpty() ){
                            stringcode = "My Barcode";
                        }

			// Creates barcode of Code 128 B type
			barcode = BarcodeFactory.createCode128B(stringcode);

			//Allocate image size and image type 1 byte gray
			barCodeImage = new BufferedImage(200, 200, BufferedImage.TYPE_BYTE_GRAY);

		} catch (BarcodeException ex) {
			Logger.getLogger(BarCodePrinter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * This method init full application's interface
	 *
	 */
	public void initInterface() {
		Container content = getContentPane();
		content.setBackground(Color.white);
		content.setLayout(new FlowLayout());
		printButton = new JButton("Print"); // Print Button
		printButton.addActionListener(this);// Adds action listener to the button
		content.add(printButton); // Add button to frame
	}

	/**
	 * This method catch the button event and print barcode
	 *
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		PrinterJob job = PrinterJob.getPrinterJob();
		// Barcode is itself a Printable, so the print job renders the barcode directly rather than
		// this applet's screen. It draws at the paper's origin, so the page is printable whole.
		PageFormat format = job.defaultPage();
		Paper paper = format.getPaper();
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		format.setPaper(paper);
		job.setPrintable(barcode, format);

		// printDialog returns false when the user cancels, and in that case nothing is printed.
		boolean ok = job.printDialog();
		repaint();// Update draw
		if (ok) {
			try {
				job.print();
			} catch (PrinterException ex) {
				Logger.getLogger(BarCodePrinter.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	@Override
	public void paint(Graphics g) {

		// Paint the white background and the button first, so the barcode drawn next stays on top
		// of them.
		super.paint(g);

		try {
			// Swing passes a Graphics2D here, so this cast holds.
			Graphics2D g2D = (Graphics2D) g;
			barcode.draw(g2D, 0, 50);

		} catch (OutputException ex) {
			Logger.getLogger(BarCodePrinter.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
