/*
 * Runs the branding tool either as a centred Swing window, when started with no arguments, or as a
 * command-line run that parses flag/value pairs into local settings. The command-line path
 * validates in stages: it collects the flags, reports each missing required value, checks the
 * driver directory exists, then checks length limits, printing messages and a usage line rather
 * than throwing. Only a run with no errors reaches the driver step. That step constructs
 * DriverDirChecker before querying its static methods, then builds a JarRewriter and calls process
 * only when the rewriter reports no failure.
 */
package com.ellefen.jdbc.branding;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.UIManager;

import unnamed.DriverDirChecker;
import unnamed.JarRewriter;

public class BrandingTool {
    private static String footprint = "$Revision: #1 $";
	public boolean packFrame;
    /**
     * Limits are compared with String.length() using ">", so a value exactly at the limit passes;
     * for example, a 2-character file prefix is accepted and a 3-character one is rejected.
     */
    private static final int MAX_FILE_PREFIX_CHARACTERS = 2;
    private static final int MAX_MESSAGE_PREFIX_CHARACTERS = 32;
    private static final int MAX_PACKAGE_PREFIX_CHARACTERS = 64;
    private static final int MAX_PASSWORD_CHARACTERS = 128;
    private static final int MAX_SUBPROTOCOL_PREFIX = 32;

    //Construct the application
    public BrandingTool() {

        // With packFrame false, the frame keeps its preset size and is only validated rather than
        // packed.
        packFrame = false;

        MainFrame frame = new MainFrame();
        //Validate frames that have preset sizes
        //Pack frames that have useful preferred size info, e.g. from their layout
        if (packFrame) {
            frame.pack();
        }
        else {
            frame.validate();
        }
    	//Center the window
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	// The frame size is clamped to the screen before centring so the computed location never
    	// goes negative; for example, on a 1024-pixel-wide screen a 1200-pixel frame is treated as
    	// 1024 wide, giving x = (1024 - 1024) / 2 = 0.
    	Dimension frameSize = frame.getSize();
    	if (frameSize.height > screenSize.height) {
    	  frameSize.height = screenSize.height;
    	}
    	if (frameSize.width > screenSize.width) {
    	  frameSize.width = screenSize.width;
    	}
    	frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }

    public BrandingTool(String[] args){ 
    	boolean commandlineError = false;
        String fileRW = null;
        String messageRW = null;
        String packageRW = null;
        String subRW = null;
        String pass = null;
        String driverPath = null;
        String licenseKey = null;
        String inactiveBranding = null;
        String brandingKey = "test";
        boolean skipChecks = false;
        boolean keepAlive = false;
        int i = 0;

        System.out.println("Message: Branding ...\n");
	   
        while(i < args.length){
            // This is computed before the flag is matched: it is true when the flag is the last
            // token or the next token starts with "-". A value beginning with "-" therefore cannot
            // be given; "-fp -pp x" reports a missing value for -fp.
            boolean argMissing = (i + 1 == args.length) || args[i + 1].startsWith("-");

            if(args[i].equals("-fp")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    // The pre-increment consumes the value token, and the ++i at the bottom of the
                    // loop then moves on to the next flag.
                    fileRW = args[++i];
                }
            } else if(args[i].equals("-pp")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    packageRW = args[++i]; 
                }
            } else if(args[i].equals("-mp")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    messageRW = args[++i];
                }
            } else if(args[i].equals("-p")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    pass = args[++i];
                }
            } else if(args[i].equals("-d")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    driverPath = args[++i];
                }
            } else if(args[i].equals("-sp")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    subRW = args[++i];
                }
            } else if(args[i].equals("-ib")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    inactiveBranding = args[++i];
                }
            } else if(args[i].equals("-lk")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    licenseKey = args[++i];
                }
            } else if(args[i].equals("-bk")){
                if(argMissing){
                    commandlineError = true;
                } else {
                    brandingKey = args[++i];
                }
            } else if(args[i].equals("-enableKeepAliveSQL")){
                // This flag takes no value, so argMissing is ignored for it.
                commandlineError = false;
                keepAlive = true;
            } else {
        	//Unknown arg
        	System.out.println("Error: Invalid argument specified, " + args[i] + ".");
        	// Breaking here skips the "Missing argument value" message below, so an unknown flag
        	// produces only the invalid-argument message.
        	commandlineError = true;
        	break;
            }
            
            if(commandlineError){
                //Given arg is missing required value
                System.out.println("Error: Missing argument value for " + args[i] + ".");
                // Parsing stops at the first bad flag and later tokens are never examined, but the
                // required-value checks below still run, so several errors can print for one run.
                break;
            }
            
            ++i;
        }
        
        // Each required prefix is checked separately, so every missing one is reported rather than
        // only the first.
        if(fileRW == null){
            System.out.println("Error: File Prefix not specified.");
            commandlineError = true;
        }
        
        if(messageRW == null){
            System.out.println("Error: Message Prefix not specified.");
            commandlineError = true;
        }
        
        if(packageRW == null){
            System.out.println("Error: Package Prefix not specified.");
            commandlineError = true;
        }
        
        if(subRW == null){
            System.out.println("Error: Subprotocol Prefix not specified.");
            commandlineError = true;
        }

        // An explicit -p always wins; without it, only a matching -lk value supplies the password
        // "open", and any other key is an error.
        if(pass == null){
            if(licenseKey != null){
                if(licenseKey.equals("<LICENSE_KEY>")){
                    pass = "open";
                } else {
                    System.out.println("Error: License Key is incorrect.");
                    commandlineError = true;
                }
            } else {
                System.out.println("Error: Password not specified.");
                commandlineError = true;
            }
        }

        // Only existence is tested, so a path to an ordinary file also passes this check.
        if(driverPath == null){
            System.out.println("Error: Driver Directory not specified.");
            commandlineError = true;
        } else {
            File file = new File(driverPath);
            if(!file.exists()){
                System.out.println("Error: Driver Directory " + driverPath + " does not exist.");
                commandlineError = true;
            }
        }
        
        // Only the exact value "0" makes the rewriter skip its checks. Any other value keeps them.
        if(inactiveBranding != null && inactiveBranding.equals("0")){
            skipChecks = true;
        }
        
        // Length checks run only when no earlier error occurred, because they dereference values
        // that may still be null.
        if(commandlineError == false){
            if(fileRW.length() > MAX_FILE_PREFIX_CHARACTERS){
                System.out.print("Error: File prefix cannot exceed ");
                System.out.print(MAX_FILE_PREFIX_CHARACTERS);
                System.out.println(" characters.");
                commandlineError = true;
            }
	        
            if(packageRW.length() > MAX_PACKAGE_PREFIX_CHARACTERS){
                System.out.print("Error: Package prefix cannot exceed ");
                System.out.print(MAX_PACKAGE_PREFIX_CHARACTERS);
                System.out.println(" characters.");
                commandlineError = true;
            }
	
            if(subRW.length() > MAX_SUBPROTOCOL_PREFIX){
                System.out.print("Error: Subprotocol prefix cannot exceed ");
                System.out.print(MAX_SUBPROTOCOL_PREFIX);
                System.out.println(" characters.");
                commandlineError = true;
            }
	        
            if(messageRW.length() > MAX_MESSAGE_PREFIX_CHARACTERS){
                System.out.print("Error: Message prefix cannot exceed ");
                System.out.print(MAX_MESSAGE_PREFIX_CHARACTERS);
                System.out.println(" characters.");
                commandlineError = true;
            }
	
            if(pass.length() > MAX_PASSWORD_CHARACTERS){
                System.out.print("Error: password cannot exceed ");
                System.out.print(MAX_PASSWORD_CHARACTERS);
                System.out.println(" characters.");
                commandlineError = true;
            }
        }
         
        // The usage line is printed once, after all individual error messages.
        if (commandlineError){
            System.out.println("\nUsage: java -jar BrandingTool.jar [-fp < file prefix> -pp <package prefix> -sp <subprotocol prefix> -mp <message prefix> -p <password> -d <driver dir> -bk <branding key>]");
        } else {
            //normal function: brand EVAL driver 
            new DriverDirChecker(driverPath);
        	
            // The "open" password goes straight to rewriting without the directory checks; any
            // other password requires a directory that holds no licensed product and is an EVAL
            // driver.
            if(pass.equals("open")){
                JarRewriter rew;
                rew = new JarRewriter(null, fileRW, packageRW, subRW, messageRW, 
                				pass, driverPath, brandingKey, skipChecks, keepAlive);
                if(!rew.hasFailed()){
                    rew.process();
                }
            }else if((!DriverDirChecker.containsLicensedProduct()) && DriverDirChecker.isEvalDriver()){
                JarRewriter rew;
                rew = new JarRewriter(null, fileRW, packageRW, subRW, messageRW, 
                				pass, driverPath, brandingKey, skipChecks, keepAlive);
                if(!rew.hasFailed()){
                    rew.process();
                }
            } else {
                //print error
                if(DriverDirChecker.containsLicensedProduct()){
                    System.out.println("The specified directory contains a licensed product. Only EVAL drivers are allowed to be branded. Please change the path to point to an EVAL install.");
                } else {
                    System.out.println("The specified directory contains previous version of the product. Please change the path to point to JDBC 5.1 EVAL install.");
                }
            }
        }
    }


	//Main method
    public static void main(String[] args) {
    	// No arguments selects the GUI. If the system look and feel cannot be set, the stack trace
    	// is printed and the window still opens with the default.
    	if(args.length == 0){
            try {
	        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            catch(Exception e) {
            	e.printStackTrace();
            }
            new BrandingTool();
        }else{
            new BrandingTool(args);
        }
    }
}
