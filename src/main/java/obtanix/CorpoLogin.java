/*
 * Fills two combo boxes from the database: organs from CONTABIL_ORGAO, then the exercises recorded
 * for the chosen organ in COMPRA_PARAMETRO or CONTABIL_PARAMETRO, preselecting the values saved in
 * Global.propriedades. preencherCombos must be called first, because it stores the connection that
 * every later exercise query depends on, including the one run when the organ changes. Changing
 * the organ reloads the exercise list. salvarPropriedades writes both current selections back to
 * the same properties and saves them.
 */
package obtanix;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;

/**
 * Painel sob o login: escolha do órgão e do exercício, guardada no acesso.ini.
 */
public class CorpoLogin extends javax.swing.JPanel {

    /**
     * Null until preencherCombos runs; cmbOrgaoActionPerformed checks it so that organ events
     * fired before then run no query.
     */
    private Connection transacao;

    /** Órgão do combo: o toString é o ID_ORGAO, como o Main o lê. */
    private static class Orgao {

        private final String id;
        private final String nome;

        Orgao(String id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        public String toString() {
            return id;
        }
    }

    public CorpoLogin(JFrame login) {
        initComponents();
        cmbOrgao.setRenderer(new javax.swing.DefaultListCellRenderer() {

            public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Orgao items render as id and name, so id 01 with name X shows as "01 - X". Any
                // other value, such as null for an empty combo, is passed through unchanged.
                Object texto = value instanceof Orgao ? ((Orgao) value).id + " - " + ((Orgao) value).nome : value;
                return super.getListCellRendererComponent(list, texto, index, isSelected, cellHasFocus);
            }
        });
    }

    public void preencherCombos(Connection transacao) {
        this.transacao = transacao;
        // A fresh model. DefaultComboBoxModel selects the first element added, so if no organ
        // matches the saved one, the first organ stays selected.
        DefaultComboBoxModel modelo = new DefaultComboBoxModel();
        try {
            ResultSet rs = transacao.createStatement().executeQuery("select ID_ORGAO, NOME from CONTABIL_ORGAO order by ID_ORGAO");
            while (rs.next()) {
                Orgao orgao = new Orgao(rs.getString(1), rs.getString(2));
                modelo.addElement(orgao);
                // A match overrides that default first selection. If the saved property is null,
                // equals returns false and the selection does not change.
                if (orgao.id.equals(Global.propriedades.getPropriedade("orgao"))) {
                    modelo.setSelectedItem(orgao);
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os órgãos.", ex);
        }
        // The model is set only after the loop, and preencherExercicios is then called directly so
        // the exercise list follows the final organ selection.
        cmbOrgao.setModel(modelo);
        preencherExercicios();
    }

    private void preencherExercicios() {
        DefaultComboBoxModel modelo = new DefaultComboBoxModel();
        // With no organ rows there is no selection, so the exercise combo gets an empty model.
        if (getOrgao() != null) {
            // UNION returns each exercise once even when both tables hold it. There is no ORDER
            // BY, so the list keeps whatever order the database returns.
            String sql = "select ID_EXERCICIO from COMPRA_PARAMETRO where ID_ORGAO = " + Util.quotarStr(getOrgao().toString())
                    + " union select ID_EXERCICIO from CONTABIL_PARAMETRO where ID_ORGAO = " + Util.quotarStr(getOrgao().toString());
            try {
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                while (rs.next()) {
                    modelo.addElement(rs.getInt(1));
                }
                rs.getStatement().close();
            } catch (SQLException ex) {
                Util.erro("Falha ao buscar os exercícios.", ex);
            }
            String exercicio = Global.propriedades.getPropriedade("exercicio");
            for (int i = 0; i < modelo.getSize(); i++) {
                // Exercises are Integers and the saved property is text, so both are compared as
                // strings: the Integer 5 matches the property "5". As with organs, the first
                // exercise stays selected when nothing matches.
                if (modelo.getElementAt(i).toString().equals(exercicio)) {
                    modelo.setSelectedItem(modelo.getElementAt(i));
                }
            }
        }
        cmbExercicio.setModel(modelo);
    }

    public Object getOrgao() {
        return cmbOrgao.getSelectedItem();
    }

    public Object getExercicio() {
        return cmbExercicio.getSelectedItem();
    }

    /**
     * Expects both combos to have a selection. With an empty combo, getOrgao or getExercicio
     * returns null and the toString call fails.
     */
    public void salvarPropriedades() {
        Global.propriedades.setPropriedade("orgao", getOrgao().toString());
        Global.propriedades.setPropriedade("exercicio", getExercicio().toString());
        try {
            Global.propriedades.salvar();
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
    }

    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        cmbOrgao = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        cmbExercicio = new javax.swing.JComboBox();

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Órgão:");

        cmbOrgao.setName("cmbOrgao");
        cmbOrgao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbOrgaoActionPerformed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Exercício:");

        cmbExercicio.setName("cmbExercicio");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cmbOrgao, 0, 260, Short.MAX_VALUE)
                    .add(cmbExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(cmbOrgao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(cmbExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void cmbOrgaoActionPerformed(java.awt.event.ActionEvent evt) {
        // Skips the reload while transacao is still null.
        if (transacao != null) {
            preencherExercicios();
        }
    }

    private javax.swing.JComboBox cmbExercicio;
    private javax.swing.JComboBox cmbOrgao;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
}
