/*
 * Shows the about page, where a header link, the privacy line and a footer link are chosen by keys
 * or taps and back returns to the main menu. selectedIndex holds the choice: 0 is the header link,
 * 1 is privacy and optionCount + 1 is the footer link. paint marks the chosen one, and
 * onCommand(-5) opens its URL through the MIDlet. Taps set selectedIndex and then call
 * onCommand(-5), so keys and touch share one dispatch.
 */
package CaldaRa;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen  {
	private MainCanvas canvas;
	/**
	 * Starts at 1, so the privacy line is marked when the screen first opens.
	 */
	int selectedIndex = 1;
	int screenHeight ;
	private int screenWidth ;
	Font font = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int optionCount = 1;
	private int firstIndex;
	private int lastIndex;
	private boolean[] optionEnabled = {true, true};

	public AboutScreen (MainCanvas canvas) {
		this.canvas = canvas;
		screenHeight = canvas.getHeight();
		screenWidth = canvas.getWidth();
		// With both optionEnabled entries true, the key cycle runs from 0 to optionCount + 1 = 2.
		// Turning an entry off drops the header or footer stop from that cycle.
		if (optionEnabled[0]){
			firstIndex = 0;
		}
		else {
			firstIndex = 1;
		}
		if (optionEnabled[1]){
			lastIndex = optionCount + 1;
		}
		else {
			lastIndex = optionCount;
		}
	}
	
	final void paint (Graphics g){
		// The size is read again on each paint so that a changed canvas size moves the layout.
		screenHeight = canvas.getHeight();
		screenWidth = canvas.getWidth();
		g.setColor(255, 255, 255);
		g.setFont(font);
		g.drawString("Throw The Ball", screenWidth/2, MainCanvas.headerImage.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
		
		// Rows step by font height plus 5, and multiplier 1 is skipped, which leaves a blank row
		// under the title.
		g.drawString("Version: 1.0.0", screenWidth/2, MainCanvas.headerImage.getHeight() + 5 + (font.getHeight() + 5)*2,
				Graphics.TOP | Graphics.HCENTER);
		
		g.drawString("Developed By:", screenWidth/2, MainCanvas.headerImage.getHeight() + 5 + (font.getHeight() + 5)*3,
				Graphics.TOP | Graphics.HCENTER);
		
		g.drawString("Bluefin Studio", screenWidth/2, MainCanvas.headerImage.getHeight() + 5 + (font.getHeight() + 5)*4,
				Graphics.TOP | Graphics.HCENTER);
		
		g.setColor(255, 255, 255);
		// Placed one text row above a bottom band as tall as headerImage, which is the strip the
		// second tap branch tests.
		g.drawString("Read Privacy policy", screenWidth/2, screenHeight - MainCanvas.headerImage.getHeight() - (font.getHeight() + 5),
				Graphics.TOP | Graphics.HCENTER);
		// Anchored TOP|LEFT at width minus button width, which pins the back button to the
		// bottom-right corner.
		g.drawImage(Resources.backButton, screenWidth - Resources.backButton.getWidth(), screenHeight - Resources.backButton.getHeight(),
				Graphics.TOP | Graphics.LEFT);
		try{
			if (MainCanvas.headerImage != null && selectedIndex == 0){				
				g.setColor(246, 234, 46);
				g.fillRect(0, MainCanvas.headerImage.getHeight() - MainCanvas.bottomPadding, screenWidth, 2);
				
				
			}
			else if (MainCanvas.footerImage != null && selectedIndex == optionCount + 1){
				g.setColor(246, 234, 46);
				g.fillRect(0, screenHeight - MainCanvas.headerImage.getHeight() - 2 + MainCanvas.bottomPadding, screenWidth, 2);
			}
			else{
				
				// No colour is set here, so the underline keeps the white from above. This branch
				// is also taken when the footer is chosen but footerImage is null.
				g.fillRect(screenWidth/2 - font.stringWidth("Read Privacy policy")/2, screenHeight - MainCanvas.headerImage.getHeight() - 5,  font.stringWidth("Read Privacy policy"), 2);
				
			}
		} catch(Exception e){
			
		}
		
	}
	
	protected final void onCommand(final int command) {
		switch (command) {

		// select key
		case -5:
			if (selectedIndex == 0){
				try {
		               this.canvas.midlet.platformRequest(MainCanvas.storeUrl); 
		          }
		          catch (Exception e) {
		        	  System.out.println("Add");
		          }
			}
			else if (selectedIndex == 1){
				try {
		               this.canvas.midlet.platformRequest("http://www.bluefin.example/privacy-policy.html"); 
		          }
		          catch (Exception e) {
		        	  System.out.println("Add");
		          }
			}
			
			else if (selectedIndex == optionCount + 1){
				try {
		               this.canvas.midlet.platformRequest(MainCanvas.moreGamesUrl); 
		          }
		          catch (Exception e) {
		        	  System.out.println("Add");
		          }
			}
			break;

		// back key
		case -7:
			MainCanvas.currentScreen = MainCanvas.mainMenu;	
			break;


		// up key
		case -1:
			// Wraps around, so from 0 the up key goes to lastIndex, which is 2 with both options
			// enabled.
			selectedIndex--;
			if (selectedIndex < firstIndex){
				selectedIndex = lastIndex;
			}
			break;

		// down key
		case -2:
			selectedIndex++;
			if (selectedIndex > lastIndex){
				selectedIndex = firstIndex;
			}
			break;

		}
	}
	protected final void onPointerPressed(final int x, final int y){
		// A tap on the footer link, the privacy line or the header link selects it and runs it.
		if ((x > 0 && x < screenWidth)&&(y > screenHeight - MainCanvas.headerImage.getHeight() && y < screenHeight - Resources.backButton.getHeight())
				||(x > 0 && x < screenWidth - Resources.backButton.getWidth())&&(y > screenHeight - MainCanvas.headerImage.getHeight() && y < screenHeight)){
			// The tap is on the bottom band outside the back button's rectangle, so it opens the
			// footer link.
			selectedIndex = optionCount + 1;
			onCommand(-5);

		}
		else if (y >= screenHeight - MainCanvas.headerImage.getHeight() - (font.getHeight() + 5) 				
				&& y < screenHeight - MainCanvas.headerImage.getHeight()){
			// The tap is on the privacy text row, one font row plus 5 px directly above the bottom
			// band.
			selectedIndex = 1;
			onCommand(-5);

		}
		else if (x > 0 && x < screenWidth && y > 0 && y < MainCanvas.headerImage.getHeight()){
			selectedIndex = 0;
			onCommand(-5);
		}
		else if (x > screenWidth - Resources.backButton.getWidth() && y > screenHeight - Resources.backButton.getHeight()){
			// Only reached for back button taps, because the first branch leaves the button's
			// rectangle out of the bottom band.
			MainCanvas.currentScreen = MainCanvas.mainMenu;

		}
					
	}
}
