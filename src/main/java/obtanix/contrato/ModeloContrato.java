/*
 * Dialog that lists the contract templates stored for the current body (Global.Orgao.id) and lets
 * the user create, edit or delete them. The constructor opens one Connection from Acesso and keeps
 * it in transacao. Every query, insert, update and delete in the dialog runs on that connection,
 * and formWindowClosed closes it when the window is disposed. preencherModelos loads rows into the
 * list's DefaultListModel as ObtanixModeloContrato items, and the Novo and Remover handlers keep
 * that model in step with the table after each change. Editar hands the stored CONTRATO bytes to
 * an Editor and writes them back through its save callback.
 */
package obtanix.contrato;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import obtanix.Global;

public class ModeloContrato extends HotkeyDialog {

    /**
     * Single connection shared by every operation of the dialog. novoModelo and the editor's save
     * callback call commit on it, and formWindowClosed closes it.
     */
    private Connection transacao;
    /**
     * Kept so that removerModelo can run its delete through acesso.executarUpdate on the same
     * connection.
     */
    private Acesso acesso;
    
    /**
     * Creates new form ModeloContrato
     */
    public ModeloContrato(java.awt.Frame parent, boolean modal, Acesso acesso) {
        super(parent, modal);
        initComponents();
        centralizar();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        // preencherModelos needs lstContrato, which initComponents creates, and transacao, which
        // is set just above, so it must come after both. A load failure is reported and the dialog
        // stays open with an empty or partial list.
        try {
            preencherModelos();
        } catch (SQLException ex) {
            Util.erro("Falha ao preencher modelos.", ex);
        }
    }
    
    /**
     * List entry that pairs a template id with its description. The JList displays toString, and
     * the handlers cast the selected value back to this type to get the id.
     */
    private class ObtanixModeloContrato {
        
        private int id_modelo;
        private String descricao;
        
        public ObtanixModeloContrato(int id_modelo, String descricao) {
            this.id_modelo = id_modelo;
            this.descricao = descricao;
        }
        
        @Override
        public String toString() {
            // The id is formatted with the "000" pattern and placed before the description, so
            // each list line reads as id, " - ", description.
            return Util.formatarDecimal("000", id_modelo) + " - " + descricao;
        }

        public int getId_modelo() {
            return id_modelo;
        }
    }
    
    /**
     * Appends the current body's templates to the list model without clearing it first, so it is
     * meant to run once on an empty list. The query has no ORDER BY, so rows appear in whatever
     * order the database returns them.
     */
    private void preencherModelos() throws SQLException {
        String sql = "select ID_MODELO_CONTRATO, DESCRICAO from OBTANIX_CONTRATO_MODELO\n" +
                     "where ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        DefaultListModel mdl = (DefaultListModel)lstContrato.getModel();
        while (rs.next()) {
            mdl.addElement(new ObtanixModeloContrato(rs.getInt(1), rs.getString(2)));
        }
        // Closing the statement that produced the result set also closes the result set.
        rs.getStatement().close();
    }
    
    /**
     * Asks for a description. Cancelling returns null and does nothing, and blank or
     * whitespace-only text shows a warning. Otherwise a row is inserted and the new item is
     * appended to the list.
     */
    private void novoModelo() throws SQLException {
        String descricao = JOptionPane.showInputDialog(this, "Digite uma descrição para o novo modelo:", "Modelo", JOptionPane.INFORMATION_MESSAGE);
        if (descricao != null) {
            if (!descricao.trim().equals("")) {
                String sql = "insert into OBTANIX_CONTRATO_MODELO (ID_MODELO_CONTRATO, DESCRICAO, ID_ORGAO) values (?, ?, ?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                // The next id is the highest id in the whole table plus one, with no filter by
                // body. coalesce makes it 1 on an empty table, and existing ids 3 and 8 give 9.
                ResultSet rs = transacao.createStatement().executeQuery("select coalesce(max(ID_MODELO_CONTRATO), 0) + 1 from OBTANIX_CONTRATO_MODELO");
                rs.next();
                int ID_MODELO_CONTRATO = rs.getInt(1);
                rs.getStatement().close();
                ps.setInt(1, ID_MODELO_CONTRATO);
                // The text is stored untrimmed, so any leading or trailing spaces are kept.
                ps.setString(2, descricao);
                ps.setString(3, Global.Orgao.id);
                ps.executeUpdate();
                ps.close();
                // The commit comes before the list update, so the list gains the item only after
                // the insert is saved. If any step throws, the SQLException goes to the caller and
                // the list is left unchanged.
                transacao.commit();
                ((DefaultListModel)lstContrato.getModel()).addElement(new ObtanixModeloContrato(ID_MODELO_CONTRATO, descricao));
            } else {
                Util.mensagemAlerta("É necessário digitar uma descrição!");
            }
        }
    }
    
    /**
     * Opens an Editor for one template. It loads the template's CONTRATO bytes, and on save it
     * writes the editor's bytes back to the same row and commits. Any exception raised while
     * building the editor or loading the content is reported as a load failure.
     */
    private void editar(int ID_MODELO_CONTRATO) {
        try {
            // The anonymous subclass adds a Variaveis panel at the bottom of the editor. That
            // panel's inserir puts the selected tag text at the cursor position, using the
            // cursor's current input attributes.
            Editor edt = new Editor(null, true) {
                
                @Override
                protected void aoInstanciar() {
                    // Captures the editor itself, because inside the Variaveis subclass "this"
                    // refers to the panel.
                    final Editor edt = this;
                    Variaveis v = new Variaveis() {
                        @Override
                        protected void inserir() {
                            try {
                                edt.doc.insertString(edt.getPosicaoDoCursor(), getTagSelecao(), edt.getInputAttributesDoCursor());
                            } catch (BadLocationException ex) {
                                
                            }
                        }
                    };
                    pnlInferior.add(v);
                }
            };
            // Held in a final local so that the anonymous Salvar can read it.
            final int id = ID_MODELO_CONTRATO;
            edt.setSalvarAcao(new Editor.Salvar() {
                @Override
                public void salvar(byte[] rtfData) {
                    // Only the content column changes; the description and the body of the row
                    // stay as they are.
                    String sql = "update OBTANIX_CONTRATO_MODELO set CONTRATO = ? where ID_MODELO_CONTRATO = ?";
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
            String sql = "select CONTRATO from OBTANIX_CONTRATO_MODELO where ID_MODELO_CONTRATO = " + ID_MODELO_CONTRATO;
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // The id comes from a list item, so a matching row is expected. If there is none,
            // getBytes on the empty result throws, and the catch below reports a load failure.
            rs.next();
            byte[] rtfData = rs.getBytes(1);
            // The content is loaded into the editor before the editor is shown.
            edt.carregar(rtfData);
            edt.setVisible(true);
        } catch (Exception ex) {
            Util.erro("Falha ao carregar contrato.", ex);
        }
    }
    
    /**
     * Deletes the selected template after the user confirms, then removes it from the list. With
     * no selection, only a warning is shown.
     */
    private void removerModelo() {
        Object selecionado;
        if ((selecionado = lstContrato.getSelectedValue()) != null) {
            if (Util.confirmado("Tem certeza que deseja excluir o modelo selecionado?")) {
                int id_modelo_contrato = ((ObtanixModeloContrato)selecionado).getId_modelo();
                String sql = "delete from OBTANIX_CONTRATO_MODELO where ID_MODELO_CONTRATO = " + id_modelo_contrato;
                // The delete runs on the dialog's connection through acesso. The list item is
                // removed only after that call returns.
                acesso.executarUpdate(transacao, sql);
                ((DefaultListModel)lstContrato.getModel()).removeElement(selecionado);
            }
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        lstContrato = new javax.swing.JList();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();

        // Disposing on close fires windowClosed, which is where formWindowClosed closes the
        // connection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Modelos de contratos");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // The list must hold a DefaultListModel, because every method casts getModel() to that
        // type.
        lstContrato.setModel(new DefaultListModel());
        jScrollPane1.setViewportView(lstContrato);

        jButton1.setText("Novo");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Editar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Remover");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setText("Fechar");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButton4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 94, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jButton1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton3)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 282, Short.MAX_VALUE)
                        .add(jButton4))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Editar button: opens the editor for the selected template's id, or shows a warning when
     * nothing is selected.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        Object selecionado;
        if ((selecionado = lstContrato.getSelectedValue()) != null) {
            editar(((ObtanixModeloContrato)selecionado).getId_modelo());
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        removerModelo();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * Novo button: SQL errors from novoModelo end up here and are shown as an insert failure.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        try {
            novoModelo();
        } catch (SQLException ex) {
            Util.erro("Falha ao inserir novo modelo.", ex);
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // dispose fires windowClosed, so this also closes the connection.
        dispose();
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Runs after dispose, whether from the Fechar button or from the window's own close control.
     * The connection is not used again after this point.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_formWindowClosed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList lstContrato;
    // End of variables declaration//GEN-END:variables
}
