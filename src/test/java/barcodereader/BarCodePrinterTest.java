/*
 * Tests that the BarCodePrinter applet draws a Code 128 barcode of its stringcode parameter and
 * prints it only when the print dialog is approved. Each test first builds the applet through
 * start, which supplies the parameter through a proxy stub. The drawing test compares the applet's
 * pixels with a reference barcode. The printing test drives the dialogs by clicking buttons, then
 * watches the PDF folder under the user's home for the output file.
 */
package barcodereader;

import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.*;

import javax.swing.*;

import net.sourceforge.barbecue.BarcodeFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class BarCodePrinterTest {

	private static final File PDF = new File(System.getProperty("user.home"), "PDF");

	private static BarCodePrinter start(final String stringcode) {
		BarCodePrinter applet = new BarCodePrinter();
		// The stub returns stringcode for any call whose first argument equals "stringcode" and
		// null for every other call.
		applet.setStub((AppletStub) Proxy.newProxyInstance(null, new Class<?>[] { AppletStub.class },
				(stub, method, args) -> args != null && "stringcode".equals(args[0]) ? stringcode : null));
		applet.init();
		applet.setSize(350, 120);
		return applet;
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, 350, 120, null, 0, 350);
	}

	private static void assertShows(String stringcode, String expected) throws Exception {
		BufferedImage shown = new BufferedImage(350, 120, BufferedImage.TYPE_INT_RGB);
		BufferedImage wanted = new BufferedImage(350, 120, BufferedImage.TYPE_INT_RGB);
		start(stringcode).paint(shown.createGraphics());
		// The reference is drawn at y 50, so the applet must place its barcode at the same spot
		// for the pixels to match.
		BarcodeFactory.createCode128B(expected).draw(wanted.createGraphics(), 0, 50);
		assertArrayEquals(pixels(wanted), pixels(shown));
	}

	@Test
	public void showsBarcodeOfStringcodeOrMyBarcode() throws Exception {
		assertShows("ABC123", "ABC123");
		// A null or empty parameter must fall back to the text My Barcode.
		assertShows(null, "My Barcode");
		assertShows("", "My Barcode");
	}

	/**
	 * Depth-first search that returns the first button with this text, or null if none is found.
	 */
	private static JButton find(Container container, String text) {
		for (Component child : container.getComponents()) {
			JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
					: child instanceof Container ? find((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the applet's Print button, then the given button of the print dialog. */
	private static void print(BarCodePrinter applet, String answer) throws Exception {
		// The click is queued rather than waited on, so this thread can go on polling for the
		// dialog.
		SwingUtilities.invokeLater(find(applet.getContentPane(), "Print")::doClick);
		JButton button = null;
		while (button == null) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				// The null check keeps the first match found among all showing windows.
				button = window.isShowing() && button == null ? find(window, answer) : button;
			}
		}
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static Set<String> pdfs() {
		// A missing folder counts as an empty set.
		return new HashSet<>(Arrays.asList(PDF.exists() ? PDF.list() : new String[0]));
	}

	@Test(timeout = 120000)
	public void printsBarcodeOnApprovalOnly() throws Exception {
		// Made starts equal to before, so the loop waits until a new file appears.
		Set<String> before = pdfs(), made = pdfs();
		BarCodePrinter applet = start("ABC123");
		print(applet, "Cancel");
		print(applet, "Print");
		while (made.equals(before)) {
			Thread.sleep(500);
			made = pdfs();
		}
		Thread.sleep(5000); // a cancelled job that printed lands before this one
		made = pdfs();
		made.removeAll(before);
		assertEquals(1, made.size());
		try (PDDocument pdf = Loader.loadPDF(new File(PDF, made.iterator().next()))) {
			assertTrue(new PDFTextStripper().getText(pdf).contains("ABC123"));
		}
	}
}
