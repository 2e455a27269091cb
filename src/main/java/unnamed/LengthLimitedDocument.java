package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that refuses any insert that would make its text longer than max.
 */
public class LengthLimitedDocument extends PlainDocument {
    private final int max;

    public LengthLimitedDocument(int max) {
        this.max = max;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str != null && getLength() + str.length() > max)
            return;
        super.insertString(offset, str, attr);
    }
}
