/*
 * Dialog that edits a rich-text document and hands it back as RTF bytes. One RTFEditorKit serves
 * as the text pane's editor kit and also reads and writes RTF, so loading and saving use the same
 * conversion. carregar replaces the pane's document with a freshly parsed one and updates the
 * public doc field. salvar serializes doc, passes the bytes to the Salvar callback and then
 * closes. The constructor builds the components and runs the aoInstanciar hook, and only then
 * packs and centers the window.
 */
package obtanix.contrato;

import componente.Util;

import eddydata.rtf.RTFEditorKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editor de documentos RTF (modelos e documentos de contrato e de edital).
 * O documento vem de carregar(byte[]) e vai, em RTF, para a ação de salvar.
 * Subclasses põem componentes em pnlInferior no aoInstanciar().
 */
public class Editor extends JDialog {

    /** Ação de salvar o documento */
    public interface Salvar {

        /**
         * Receives the whole document as RTF bytes; it runs before the dialog closes, and an
         * exception thrown here keeps the dialog open.
         */
        void salvar(byte[] rtfData);
    }

    /** O documento em edição */
    public StyledDocument doc;
    /**
     * Shared by the text pane, carregar and salvar.
     */
    private RTFEditorKit kit = new RTFEditorKit();
    private Salvar salvarAcao;

    public Editor(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The initial document is the empty one the kit created for the pane.
        doc = txtDocumento.getStyledDocument();
        // The hook runs inside the superclass constructor, before any subclass field initializers.
        // It also runs before pack, so components it adds to pnlInferior count toward the window
        // size.
        aoInstanciar();
        pack();
        setLocationRelativeTo(null);
    }

    /** Chamado ao fim do construtor */
    protected void aoInstanciar() {
    }

    public void setSalvarAcao(Salvar salvarAcao) {
        this.salvarAcao = salvarAcao;
    }

    /** Carrega o documento RTF (null: documento vazio) */
    public void carregar(byte[] rtfData) throws IOException, BadLocationException {
        // A new document is parsed and swapped in rather than the current one being cleared, so a
        // reference to the old doc taken earlier no longer reflects the editor.
        StyledDocument novo = (StyledDocument) kit.createDefaultDocument();
        if (rtfData != null) {
            // Parsing inserts from offset 0 of the empty document.
            kit.read(new ByteArrayInputStream(rtfData), novo, 0);
            // o leitor deixa um parágrafo vazio no fim, que o salvar gravaria a mais
            if (novo.getLength() > 0 && novo.getText(novo.getLength() - 1, 1).equals("\n")) {
                novo.remove(novo.getLength() - 1, 1);
            }
        }
        txtDocumento.setDocument(novo);
        doc = novo;
        // Puts the caret back at the start after loading.
        txtDocumento.setCaretPosition(0);
    }

    /**
     * Caret offset in doc; together with getInputAttributesDoCursor, it lets a caller pass a
     * position and the current style to doc.insertString.
     */
    public int getPosicaoDoCursor() {
        return txtDocumento.getCaretPosition();
    }

    public AttributeSet getInputAttributesDoCursor() {
        return txtDocumento.getInputAttributes();
    }

    /**
     * Writes the full document, from offset 0 to its length; with no save action set, saving just
     * closes the dialog.
     */
    private void salvar() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            kit.write(out, doc, 0, doc.getLength());
            if (salvarAcao != null) {
                salvarAcao.salvar(out.toByteArray());
            }
            // Closes only after both the write and the callback succeed; on any exception the
            // error message is shown and the edits stay on screen.
            dispose();
        } catch (Exception ex) {
            Util.erro("Falha ao salvar documento.", ex);
        }
    }

    private void initComponents() {

        pnlSuperior = new JPanel();
        btnSalvar = new JButton();
        btnNegrito = new JButton();
        btnItalico = new JButton();
        btnSublinhado = new JButton();
        btnFechar = new JButton();
        jSeparator1 = new JSeparator();
        scrlDocumento = new JScrollPane();
        txtDocumento = new JTextPane();
        pnlInferior = new JPanel();

        // Closing the window, like Fechar, discards unsaved edits.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editor");

        pnlSuperior.setBackground(new Color(255, 255, 255));

        btnSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvar.setMnemonic('S');
        btnSalvar.setText("Salvar");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        // setAction copies the action's name into the button text, so setText must come after it
        // for the button to show the single letter; the same holds for the next two buttons.
        btnNegrito.setAction(new StyledEditorKit.BoldAction());
        btnNegrito.setFont(new Font("Bitstream Vera Sans", 1, 11));
        btnNegrito.setText("N");

        btnItalico.setAction(new StyledEditorKit.ItalicAction());
        btnItalico.setFont(new Font("Bitstream Vera Sans", 2, 11));
        btnItalico.setText("I");

        btnSublinhado.setAction(new StyledEditorKit.UnderlineAction());
        btnSublinhado.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSublinhado.setText("S");

        btnFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        jSeparator1.setForeground(new Color(183, 206, 228));

        GroupLayout pnlSuperiorLayout = new GroupLayout(pnlSuperior);
        pnlSuperior.setLayout(pnlSuperiorLayout);
        pnlSuperiorLayout.setHorizontalGroup(
            pnlSuperiorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlSuperiorLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(btnNegrito)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnItalico)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSublinhado)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnFechar)
                .addContainerGap())
        );
        pnlSuperiorLayout.setVerticalGroup(
            pnlSuperiorLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlSuperiorLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlSuperiorLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnNegrito)
                    .add(btnItalico)
                    .add(btnSublinhado)
                    .add(btnFechar))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE))
        );

        getContentPane().add(pnlSuperior, BorderLayout.NORTH);

        // The pane uses the shared kit, so its default document is of the same kind that carregar
        // creates.
        txtDocumento.setEditorKit(kit);
        scrlDocumento.setViewportView(txtDocumento);
        scrlDocumento.setPreferredSize(new Dimension(760, 480));

        getContentPane().add(scrlDocumento, BorderLayout.CENTER);

        // Stays empty unless a subclass fills it in aoInstanciar.
        pnlInferior.setLayout(new BorderLayout());
        getContentPane().add(pnlInferior, BorderLayout.SOUTH);

        pack();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        salvar();
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        // Closes without serializing the document or calling the save action.
        dispose();
    }

    private JButton btnFechar;
    private JButton btnItalico;
    private JButton btnNegrito;
    private JButton btnSalvar;
    private JButton btnSublinhado;
    private JSeparator jSeparator1;
    /** Painel abaixo do documento, para as subclasses */
    protected JPanel pnlInferior;
    private JPanel pnlSuperior;
    private JScrollPane scrlDocumento;
    private JTextPane txtDocumento;
}
