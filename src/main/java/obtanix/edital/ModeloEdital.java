/*
 * Dialog that lists the edital models of the current organ and lets the user create, edit or
 * deactivate them. The constructor opens one transaction from Acesso and fills the list from it.
 * The Novo, Editar, Remover and Fechar buttons call novoModelo, editar, removerModelo and dispose.
 * Each change is committed on that same connection, and the list model is updated to match. The
 * connection is closed only when the window is disposed.
 */
package obtanix.edital;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

import obtanix.Global;
import obtanix.contrato.Editor;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ModeloEdital extends HotkeyDialog {

    /**
     * One connection from acesso.novaTransacao serves every query and commit in the dialog;
     * formWindowClosed closes it.
     */
    private Connection transacao;
    private Acesso acesso;

    /**
     * initComponents has to run before preencherModelos, because it installs the DefaultListModel
     * that preencherModelos fills. If loading fails, an error is shown and the dialog stays open
     * with whatever rows were added.
     */
    public ModeloEdital(Frame parent, boolean modal, Acesso acesso) {
        super(parent, modal);
        initComponents();

        centralizar();

        transacao = acesso.novaTransacao();
        this.acesso = acesso;

        try {
            preencherModelos();
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher modelos.", ex);
        }
    }

    /**
     * List entry. JList shows it through toString: the id formatted with the "000" pattern, then "
     * - " and the description.
     */
    private class ObtanixModeloEdital {
        private int id_modelo;
        private String descricao;

        public ObtanixModeloEdital(int id_modelo, String descricao) {
            this.id_modelo = id_modelo;
            this.descricao = descricao;
        }

        public String toString() {
            return Util.formatarDecimal("000", id_modelo) + " - " + descricao;
        }

        public int getId_modelo() {
            return id_modelo;
        }
    }

    /**
     * Loads only rows of Global.Orgao.id whose ativo is 'S', so models deactivated by
     * removerModelo drop out. It appends without clearing the list, so it is meant for the single
     * call in the constructor. Closing the result set's statement frees the query.
     */
    private void preencherModelos() throws SQLException {
        String sql = "select ID_MODELO_EDITAL, DESCRICAO from OBTANIX_EDITAL_MODELO\n"
                + "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and ativo = 'S'";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        DefaultListModel mdl = (DefaultListModel) lstEdital.getModel();
        while (rs.next()) {
            mdl.addElement(new ObtanixModeloEdital(rs.getInt(1), rs.getString(2)));
        }
        rs.getStatement().close();
    }

    /**
     * A null from the input dialog means the user cancelled and nothing happens. A description
     * that is empty after trimming only raises a warning. Otherwise the new row is inserted as
     * active, committed, and appended to the list.
     */
    private void novoModelo() throws SQLException{
        String descricao = JOptionPane.showInputDialog(this,
                "Digite uma descrição para o novo modelo:", "Modelo",
                JOptionPane.INFORMATION_MESSAGE);

        if (descricao == null) {
            // cancelado
        } else if (descricao.trim().equals("")) {
            Util.mensagemAlerta("É necessário digitar uma descrição!");
        } else {
            String sql = "insert into OBTANIX_EDITAL_MODELO "
                    + "(ID_MODELO_EDITAL, DESCRICAO, ID_ORGAO, ATIVO) values (?, ?, ?, ?)";
            PreparedStatement ps = transacao.prepareStatement(sql);

            // The next id is the table-wide maximum plus one, across all organs: ids 1, 2 and 5
            // give 6, and an empty table gives 0 + 1 = 1 through coalesce.
            ResultSet rs = transacao.createStatement().executeQuery(
                    "select coalesce(max(ID_MODELO_EDITAL), 0) + 1 from OBTANIX_EDITAL_MODELO");
            rs.next();
            final int ID_MODELO_EDITAL = rs.getInt(1);
            rs.getStatement().close();

            ps.setInt(1, ID_MODELO_EDITAL);
            ps.setString(2, descricao);
            ps.setString(3, Global.Orgao.id);
            ps.setString(4, "S");

            ps.executeUpdate();
            ps.close();
            transacao.commit();

            ((DefaultListModel) lstEdital.getModel()).addElement(
                    new ObtanixModeloEdital(ID_MODELO_EDITAL, descricao));
        }
    }

    /**
     * Opens a modal Editor on the stored RTF of one model. The anonymous subclass adds a Variaveis
     * panel in aoInstanciar. That panel's inserir puts getTagSelecao at the cursor with the
     * cursor's input attributes, and a BadLocationException is dropped.
     */
    private void editar(int ID_MODELO_EDITAL) {
        try {
            Editor edt = new Editor(null, true) {
                protected void aoInstanciar() {
                    final Editor edt = this;
                    Variaveis v = new Variaveis() {
                        protected void inserir() {
                            try {
                                edt.doc.insertString(edt.getPosicaoDoCursor(),
                                        getTagSelecao(), edt.getInputAttributesDoCursor());
                            } catch (BadLocationException e) {
                                // ignorado
                            }
                        }
                    };

                    pnlInferior.add(v);
                }
            };

            // The id is copied into a final local so the anonymous Salvar can capture it.
            final int id = ID_MODELO_EDITAL;
            // Each save overwrites EDITAL for this id and commits at once. A failure is only
            // reported, and the editor gets no result back.
            edt.setSalvarAcao(new Editor.Salvar() {
                public void salvar(byte[] rtfData) {
                    String sql = "update OBTANIX_EDITAL_MODELO " +
                            "set EDITAL = ? " +
                            "where ID_MODELO_EDITAL = ?";

                    try {
                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ps.setBytes(1, rtfData);
                        ps.setInt(2, id);
                        ps.executeUpdate();
                        transacao.commit();
                    } catch (SQLException ex) {
                        Util.erro("Falha ao salvar modelo.", ex);
                    }
                }
            });

            // Reads the current content. rs.next is expected to find a row because the id comes
            // from the list. carregar receives the bytes as read, and setVisible blocks until the
            // modal editor closes.
            String sql = "select EDITAL from OBTANIX_EDITAL_MODELO where ID_MODELO_EDITAL = " +
                    ID_MODELO_EDITAL;
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            byte[] rtfData = rs.getBytes(1);

            edt.carregar(rtfData);
            edt.setVisible(true);
        } catch (Exception ex) {
            Util.erro("Falha ao carregar edital.", ex);
        }
    }

    /**
     * Removal is a soft delete that sets ativo to 'N'. The row stays in the table but is no longer
     * loaded, and the list entry goes only after the commit succeeds. An SQLException here is
     * logged, not shown to the user.
     */
    private void removerModelo() {
        try {
            Object vl;
            if ((vl = lstEdital.getSelectedValue()) != null) {
                if (Util.confirmado("Tem certeza que deseja excluir o modelo selecionado?")) {
                    final int id_modelo_edital = ((ObtanixModeloEdital) vl).getId_modelo();

                    String sql = "update OBTANIX_EDITAL_MODELO set ativo = 'N' where ID_MODELO_EDITAL = " +
                            id_modelo_edital;
                    acesso.executarUpdate(transacao, sql);
                    transacao.commit();

                    ((DefaultListModel) lstEdital.getModel()).removeElement(vl);
                }
            } else {
                Util.mensagemAlerta("Selecione um item!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(ModeloEdital.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        lstEdital = new JList();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();

        // DISPOSE_ON_CLOSE makes windowClosed fire, and that is where the transaction is closed.
        // The Fechar button reaches the same path through dispose.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Modelos de editais");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        lstEdital.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Every cast of the selected value to ObtanixModeloEdital depends on this model holding
        // only those entries.
        lstEdital.setModel(new DefaultListModel());
        jScrollPane1.setViewportView(lstEdital);

        jButton1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton1.setText("Novo");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton2.setText("Editar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton3.setText("Remover");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jButton4.setText("Fechar");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list stretches horizontally while each button keeps a fixed width of 94.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButton1, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                    .add(jButton3, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                    .add(jButton4, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The stretchable gap of 274 before jButton4 keeps Fechar at the bottom while the list
        // grows with the height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jButton1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButton3)
                        .addPreferredGap(LayoutStyle.RELATED, 274, Short.MAX_VALUE)
                        .add(jButton4))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Editar needs a selected model; without one it only shows a warning.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        Object vl;
        if ((vl = lstEdital.getSelectedValue()) != null) {
            editar(((ObtanixModeloEdital) vl).getId_modelo());
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        removerModelo();
    }

    /**
     * SQL errors from novoModelo are shown here, so a failed insert leaves the list unchanged.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            novoModelo();
        } catch (SQLException ex) {
            Util.erro("Falha ao inserir novo modelo.", ex);
        }
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Runs once the dialog is disposed and releases the connection opened in the constructor. A
     * failure only prints the stack trace.
     */
    private void formWindowClosed(WindowEvent evt) {
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    // Variables declaration - do not modify
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JScrollPane jScrollPane1;
    /**
     * Holds ObtanixModeloEdital entries in the DefaultListModel installed by initComponents.
     */
    private JList lstEdital;
    // End of variables declaration
}
