/*
 * Shows the supplier names from the supplied Vector in a list, and on the button press marks the
 * chosen supplier's quote for this item with classification 10000 and winner flag 0, recording a
 * reason that quotes the item label. After committing that update it opens a modal "Classificação"
 * dialog holding a PregaoClassificacao built for this one item only. When that dialog closes,
 * fechar runs the caller's callback and disposes this dialog. List position i always matches
 * element i of vetor_fornecedores, and the update relies on that to find the supplier id.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PregaoReclassificarDesconsiderarFornecedor extends HotkeyDialog {
    private ButtonGroup Group;
    private JList Lista;
    private JButton btnImprimir;
    private JLabel jLabel2;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lbItem;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;
    private int indice;
    /**
     * Supplier names built by preencherLista, in the same order as vetor_fornecedores, so a
     * selected list index also indexes that Vector.
     */
    private String[] vetor;
    private final int id_item;
    /**
     * Every element is cast to PregaoLances.FORNECEDOR, so any other type here throws
     * ClassCastException when the list is filled.
     */
    private final Vector vetor_fornecedores;
    /**
     * Only passed on to PregaoClassificacao; the update in btnImprimirActionPerformed runs on a
     * separate connection taken from acesso.
     */
    private final Connection transacao;
    private final DlgBuscaProcesso.Processo processo;
    /**
     * Run by fechar just before dispose, so it must not be null on any path that closes through
     * fechar.
     */
    private final Callback callback;
    private final String[] valorChavePrimaria;
    private final Acesso acesso;

    /** Creates new form */
    public PregaoReclassificarDesconsiderarFornecedor(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String item, int id_item, DlgBuscaProcesso.Processo processo, Vector vetor_fornecedores, Callback callback ) {
        super( null, true);

        this.acesso = acesso;
        this.transacao = transacao;
        this.id_item = id_item;
        this.processo = processo;
        this.callback = callback;
        this.vetor_fornecedores = vetor_fornecedores;
        this.valorChavePrimaria = valorChavePrimaria;
        // Order matters: initComponents creates Lista and lbItem, so preencherLista and the
        // setText below would throw NullPointerException if they ran first.
        initComponents();
        // centralizar_form replaces the size chosen by pack with a fixed 480x320, then centres the
        // dialog.
        centralizar_form();
        preencherLista();
        lbItem.setText(new String(item));
        
    }

    /**
     * Offsets indice by the number of suppliers minus one; for example, with indice 0 and three
     * suppliers this returns 0 + 3 - 1 = 2. vetor is set in the constructor, so the call is valid
     * once construction is done.
     */
    public int getIndice() {
        return indice + vetor.length -1;
    }

    private void preencherLista() {
        // An empty Vector gives an empty list; nothing can then be selected, so the button only
        // ever shows the selection alert.
        vetor = new String[vetor_fornecedores.size()];

        for( int i=0; i<vetor_fornecedores.size(); i++ ) {
            PregaoLances.FORNECEDOR f = (PregaoLances.FORNECEDOR)vetor_fornecedores.get(i);
            vetor[i] = f.nome;
        }

        Lista.setListData(vetor);
    }

    /**
     * The callback runs before dispose, so the caller is notified while this dialog still exists.
     */
    private void fechar() {
        callback.acao();
        dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        Lista = new JList<>();
        jLabel9 = new JLabel();
        lbItem = new JLabel();

        Group.add(rdMotorista4);

        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));

        // Closing from the window frame disposes the dialog without going through fechar, so the
        // callback does not run on that path.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Reclassificação");  

        jPanel1.setBackground(new Color(250, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("RECLASSIFICAR ITEM");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione o fornecedor que desistiu do item abaixo:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(GroupLayout.TRAILING, labTitulo, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The title panel goes north, the button panel south and the list panel in the centre of
        // the dialog's BorderLayout.
        getContentPane().add(jPanel1, BorderLayout.NORTH);        

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Alt+O triggers the same action as clicking the button.
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Reclassificar Item");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });        

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir)
                        .addContainerGap(213, Short.MAX_VALUE)))                
                )
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnImprimir, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .add(10, 10, 10))
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(250, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Fornecedores:");

        Lista.setFont(new Font("Bitstream Vera Sans", 0, 12));
        jScrollPane1.setViewportView(Lista);

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("ITEM:");

        lbItem.setFont(new Font("Bitstream Vera Sans", 1, 11));
        lbItem.setForeground(new Color(102, 0, 0));
        lbItem.setText("ITEM:"); 

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel9)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbItem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel8)
                        .add(0, 0, Short.MAX_VALUE)))                
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(lbItem))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        // getSelectedIndex returns -1 when nothing is selected; stopping here also keeps the
        // Vector lookup in the SQL from using -1.
        if( Lista.getSelectedIndex()== -1 ) {
            Util.mensagemAlerta("Favor, escolha um fornecedor para desconsiderar na nova classificação!");
            return;
        }

        // Numeric keys are concatenated directly, while string values go through Util.quotarStr.
        // Only the one row for this process, modality, org, fiscal year, item and supplier is
        // targeted, and the supplier id comes from the same index as the list selection.
        String sql =
            "UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = 10000, VENCEDOR = 0, \n"  +
            "   MOTIVO_DESCLASSIFICACAO_PROP = " + Util.quotarStr( "Desclassificado ao reclassificar o item " + lbItem.getText() ) + "\n" +
            "WHERE ID_PROCESSO = " + processo.getId_processo() + "\n" +
            "    AND ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
            "    AND ID_ORGAO = " + Util.quotarStr( Global.Orgao.id ) + "\n" +
            "    AND ID_EXERCICIO = " + Global.exercicio + "\n" +
            "    AND ID_PROCESSO_ITEM = " + id_item + "\n" +
            "    AND ID_FORNECEDOR = " + ((PregaoLances.FORNECEDOR)vetor_fornecedores.get(Lista.getSelectedIndex())).id_fornecedor;

        try {
            // The update is committed on its own connection, which is closed before the
            // classification dialog opens, so the change is stored before PregaoClassificacao
            // reads anything.
            Connection c = acesso.getConexao();
            Statement s = c.createStatement();
            s.executeUpdate(sql);
            s.close();
            c.commit();
            c.close();

            // PregaoClassificacao takes parallel Vectors, here with one entry each: the item
            // label, and an int[] holding id_item.
            Vector nomes = new Vector();
            nomes.add(lbItem.getText());
            
            Vector<int []> lista_itens = new Vector();
                    int[] i = new int[1];
                    lista_itens.add(i);
                    // The array reference is already in the Vector, so filling it after add still
                    // reaches lista_itens.
                    i[0] = id_item;
            PregaoClassificacao pc = new PregaoClassificacao( acesso, transacao, valorChavePrimaria, nomes, lista_itens);
		    final JDialog dlg = new JDialog();
		    dlg.setModal(true);
		    dlg.setTitle("Classificação");
		    dlg.setSize(670, 600);
                    // Centres the 670x600 dialog; on a 1920x1080 screen this gives x =
                    // (1920-670)/2 = 625 and y = (1080-600)/2 = 240.
                    Dimension dimension = dlg.getToolkit().getScreenSize();
                    int x = (int)(dimension.getWidth() - dlg.getSize().getWidth())/2;
                    int y = (int)(dimension.getHeight() - dlg.getSize().getHeight())/2;
                    dlg.setLocation(x, y);

            // Cria o callback
            Callback callback = new Callback() {
                public void acao() {
		            	 dlg.dispose();
                }
            };

            // Coloca o callback no form
            pc.setCallback(callback);

            dlg.setContentPane(pc);
             // The dialog is modal, so setVisible blocks here until dlg is disposed; only then
             // does execution reach fechar below.
             dlg.setVisible(true);
            
             
        }
        catch( Exception e ) {
            e.printStackTrace();
            Util.mensagemAlerta("Erro ao reclassificar o item: " + e.getMessage());
            return;
        }

        fechar();
    }
 
    /**
     * F5 leaves through fechar, so the caller's callback runs just as it does after a successful
     * reclassification.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
       
    }

    public void centralizar_form() {
         // Fixed size used instead of the packed one; with a 1366x768 screen the dialog lands at x
         // = (1366-480)/2 = 443, y = (768-320)/2 = 224.
         setSize(480, 320);

         Dimension dimension = getToolkit().getScreenSize();

        int x = (int)(dimension.getWidth() - getSize().getWidth())/2;
        int y = (int)(dimension.getHeight() - getSize().getHeight())/2;

        setLocation(x, y);

    }

}
