/* Replacement for the maker's library class eddydata.rtf.RTFEditorKit (not available): written from its callers. */
package eddydata.rtf;

/** Reads and writes RTF documents: the callers need only the standard Swing kit. */
public class RTFEditorKit extends javax.swing.text.rtf.RTFEditorKit {
}
