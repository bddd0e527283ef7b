/*
 * Collects two values for all memorial items, a minimum reduction between bids and a judging
 * criterion, and hands them back through getters after the window closes. Nothing is written here.
 * The caller checks isAtualizar, which turns true only through Confirmar, and then reads getLance
 * and getCriterio. The criterion is the combo index, so list order defines the stored code: the
 * four fixed entries are 0 to 3, and the two extra average-based ones become 4 and 5 when
 * criterioPorMedia is true. Cancelling or closing the window leaves atualizar false.
 */
package obtanix;

import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Redução mínima entre lances e critério de julgamento para todos os itens
 * do memorial de um pregão (MemorialCad, "Alterar valores").
 */
public class DlgPrecoLance extends HotkeyDialog {

    /**
     * Stays false unless Confirmar is pressed, so cancelling and the close box both report no
     * change.
     */
    private boolean atualizar = false;

    /**
     * @param parent janela pai
     * @param criterioPorMedia inclui os critérios pela média da estimativa
     */
    public DlgPrecoLance(Frame parent, boolean criterioPorMedia) {
        // Passes true in the same position where DlgObservacaoItem passes its modal flag, then
        // builds the components before the combo is extended.
        super(parent, true);
        initComponents();
        // The extra entries are appended after the four fixed ones and so take indexes 4 and 5.
        // Inserting anything before them would shift the codes that getCriterio returns.
        if (criterioPorMedia) {
            cbxCriterio.addItem("Pço Unit/Porcentagem Média Estimativa");
            cbxCriterio.addItem("Pço Total/Porcentagem Média Estimativa");
        }
        // Runs after pack inside initComponents, so centering uses the final size.
        centralizar();
    }

    /** Se o usuário confirmou os valores */
    public boolean isAtualizar() {
        // Read by the caller after the dialog closes. It holds true only when Confirmar was the
        // way out.
        return atualizar;
    }

    /** Redução mínima entre lances, no formato #,##0.0000 */
    public String getLance() {
        // Formats the typed value with four decimal places, so 2.5 comes back with four decimals.
        // If the field cannot parse its contents, the fixed zero text "0,0000" is returned instead
        // of an exception.
        try {
            return Util.formatarDecimal("#,##0.0000", txtLance.getDoubleValue());
        } catch (java.text.ParseException ex) {
            return "0,0000";
        }
    }

    /** Critério de julgamento: índice na lista, o mesmo valor gravado em CRITERIO */
    public int getCriterio() {
        // DefaultComboBoxModel built from a non-empty array starts with its first entry selected,
        // so the result is 0 until the user picks another entry.
        return cbxCriterio.getSelectedIndex();
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel3 = new JLabel();
        txtLance = new EddyNumericField();
        jLabel4 = new JLabel();
        cbxCriterio = new JComboBox();
        jPanel2 = new JPanel();
        jSeparator2 = new JSeparator();
        btnConfirmar = new JButton();
        btnCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alterar valores");
        // A fixed size keeps the compact two-row form as pack laid it out.
        setResizable(false);

        jPanel1.setBackground(new Color(255, 255, 255));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("ALTERAR VALORES DOS ITENS");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Redução mínima entre lances e critério de julgamento de todos os itens");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("R. Min. Lances:");

        // Display pattern and maximum fraction digits both allow four decimals, the same precision
        // that getLance formats.
        txtLance.setDecimalFormat("#,##0.0000");
        txtLance.setMaximumFractionDigits(4);

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Crit. de julg.:");

        cbxCriterio.setFont(new Font("Dialog", 0, 11));
        // These four entries are always indexes 0 to 3, whatever criterioPorMedia adds afterwards.
        cbxCriterio.setModel(new DefaultComboBoxModel(new String[] { "Pço Unit/Red Absoluta", "Pço Total/Red Absoluta", "Pço Unit/Red Porcentagem", "Pço Total/Red Porcentagem" }));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The number field keeps a fixed width of 110, while the combo starts at 260 and can
        // stretch.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel3)
                    .add(jLabel4))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtLance, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .add(cbxCriterio, 0, 260, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtLance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(cbxCriterio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jSeparator2.setForeground(new Color(183, 206, 228));

        // Alt+C triggers Confirmar.
        btnConfirmar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnConfirmar.setMnemonic('C');
        btnConfirmar.setText("Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnConfirmar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnConfirmar)
                    .add(btnCancelar))
                .addContainerGap())
        );

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Sets the flag before dispose. The field and combo keep their values after dispose, so the
     * getters still read what the user entered.
     */
    private void btnConfirmarActionPerformed(ActionEvent evt) {
        atualizar = true;
        dispose();
    }

    /**
     * Closes without touching atualizar, so the caller treats it as no change.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Of these components, only txtLance and cbxCriterio are read after the dialog closes.
     */
    private JButton btnCancelar;
    private JButton btnConfirmar;
    private JComboBox cbxCriterio;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private EddyNumericField txtLance;
}
