/*
 * Opens the window the way BrandingTool does with no arguments, then drives its fields and buttons
 * on the event thread. openWindow builds the tool and picks the visible MainFrame out of
 * Frame.getFrames. closeWindows disposes every frame, so the next test's find does not pick up an
 * older window. Each check runs inside invokeAndWait because Swing components may only be touched
 * on the event thread.
 */
package com.ellefen.jdbc.branding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The window as BrandingTool opens it with no arguments. Needs a display (xvfb-run). A window
 * whose icon cannot be read hangs the event thread: the pom's fork timeout ends that run.
 */
class MainFrameTest {
    private MainFrame frame;

    @BeforeEach
    void openWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            new BrandingTool();
            frame = (MainFrame) find(MainFrame.class);
        });
    }

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                f.dispose();
        });
    }

    /**
     * The method returns the first visible frame of the given type, or null when there is none.
     */
    private static Frame find(Class<?> type) {
        for (Frame f : Frame.getFrames())
            if (type.isInstance(f) && f.isVisible())
                return f;
        return null;
    }

    @Test
    void fieldRefusesTextPastItsLimit() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.filePrefixField.setText("ab");
            // replaceSelection inserts through the field's document. The test expects a
            // two-character limit to refuse the "c", leaving "ab".
            frame.filePrefixField.replaceSelection("c");
            assertEquals("ab", frame.filePrefixField.getText());
        });
    }

    @Test
    void brandIsEnabledOnlyWhileTheSixFieldsHoldText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(frame.brandButton.isEnabled());
            frame.filePrefixField.setText("ab");
            frame.packagePrefixField.setText("com.acme.jdbc");
            frame.subprotocolPrefixField.setText("acme");
            frame.messagePrefixField.setText("ACME");
            frame.passwordField.setText("secret");
            // With five of the six fields filled the button stays disabled. Filling the driver
            // directory enables it, and clearing the password disables it again.
            assertFalse(frame.brandButton.isEnabled());
            frame.driverDirField.setText("stubs");
            assertTrue(frame.brandButton.isEnabled());
            frame.passwordField.setText("");
            assertFalse(frame.brandButton.isEnabled());
        });
    }

    @Test
    void helpButtonShowsTheHelpPage() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.helpButton.doClick();
            HelpFrame help = (HelpFrame) find(HelpFrame.class);
            assertNotNull(help);
            assertNotNull(help.getIconImage());
            // The page must contain real help text rather than the fallback message, which shows
            // the help resource was found.
            String page = help.JEditorPane1.getText();
            assertFalse(page.contains("Unable to load help text"));
            assertTrue(page.contains("Vendor File Prefix"));
        });
    }
}
