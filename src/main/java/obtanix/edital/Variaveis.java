/*
 * An abstract Swing panel that offers a sorted drop-down of display names for template variables,
 * each mapped to a database column name. The constructor builds the widgets, fills the
 * name-to-column table, then loads the table's keys into the combo box in alphabetical order.
 * Pressing the button hands control to the subclass's inserir, which can read the current choice
 * either as its display name or as a column tag wrapped in "||*" and "*||".
 */
package obtanix.edital;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public abstract class Variaveis extends javax.swing.JPanel
{
    /**
     * Keys are the display names shown in the combo box and values are column names. Both must be
     * non-null, since Hashtable rejects null keys and values.
     */
    private Hashtable variaveis;//key - nome exibido/ value nome da coluna
    /**
     * Holds a display text and a column name as two public strings. Only code inside Variaveis can
     * create it, because the constructor is private.
     */
    public class IdVariavel{
        public String idTexto;
        public String idBd;

        private IdVariavel(String idTexto, String idBd) {
            this.idTexto = idTexto;
            this.idBd = idBd;
        }
    }

    /**
     * Rebuilds the table from scratch on each call. All display names are distinct, so no entry
     * overwrites another.
     */
    private void iniciarVariaveis(){
        variaveis = new Hashtable();
        //nomes das variaveis
        variaveis.put("Código obtanix", "codlicitacao");
        variaveis.put("Código modalidade", "codmodalidade");
        variaveis.put("Código processo", "codprocesso");

        variaveis.put("Comissão - Presidente", "presidentecomissao");
        variaveis.put("Comissão - Membro 1", "comissao_membro1");
        variaveis.put("Comissão - Membro 2", "comissao_membro2");
        variaveis.put("Comissão - Membro 3", "comissao_membro3");

        variaveis.put("D. de Assuntos Jurídicos", "dir_assuntos_juridicos");
        variaveis.put("Data abertura", "dtabertura");
        variaveis.put("Data ata", "dtata");
        variaveis.put("Data edital", "dtedital");
        variaveis.put("Data encerramento", "dtencerramento");
        variaveis.put("Data homologação", "dthomologacao");
        variaveis.put("Data julgamento", "dtjulgamento");
        variaveis.put("Data publicação", "dtpublicacao");
        variaveis.put("Depto. Requisitante", "depto_requisitante");
        variaveis.put("Ficha(s)", "ficha");

        variaveis.put("Ficha - Funcional", "ficha_funcional");
        variaveis.put("Ficha - Natureza", "ficha_natureza");
        variaveis.put("Ficha - Unidade", "ficha_unidade");
        variaveis.put("Hora de Julgamento", "hora_julgamento");
        variaveis.put("Modalidade", "modalidade");
        variaveis.put("Núm. Oficio", "numoficio");
        variaveis.put("Tipo julgamento", "tipojulgamento");
        variaveis.put("Objeto", "objeto");
        variaveis.put("Prazo de entrega", "prazoentrega");
        variaveis.put("Prazo de pagamento", "prazopagto");
        variaveis.put("Primeiro parecer jurídico", "dtprimeiroparecerjuridico");
        variaveis.put("Registro OAB - D.A.J.", "registro_oab");
        variaveis.put("Validade", "validade");
        variaveis.put("Valor estimado", "valorestimado");
        variaveis.put("Valor licitado", "valorlicitado");
        variaveis.put("Dt. Abert. Envelopes", "dt_abert_envelopes");
        variaveis.put("Dt. Entrega Envelopes", "dt_ent_envelopes");
        variaveis.put("Hr. Abert. Envelopes", "hr_abert_envelopes");
        variaveis.put("Hr. Entrega Envelopes", "hr_ent_envelopes");
        variaveis.put("Vencedores - Nomes", "venc_nomes");
        variaveis.put("Vencedores - Valores", "venc_valores");
        variaveis.put("Dt. Compl. Atual - Extenso", "data_comp_atual");
        variaveis.put("Proponentes", "proponentes");
        variaveis.put("Venc. Valores - Extenso", "venc_valor_extenso");
        variaveis.put("Dt. Atual - Extenso", "data_atual");
        variaveis.put("Item(ns)", "item");
    }

    /**
     * The order matters: initComponents must create txtVariaveis before preencherVariaveis adds
     * items to it, and iniciarVariaveis must fill the table before its keys are read.
     */
    public Variaveis()
    {
        initComponents();
        iniciarVariaveis();
        preencherVariaveis();
    }

    /**
     * Hashtable gives its keys in no fixed order, so they are sorted before being added. Each key
     * becomes one combo item. The combo's default model selects the first item added, so after
     * construction there is a selection unless the table is empty.
     */
    private void preencherVariaveis() {
        Object[] aux_vector = variaveis.keySet().toArray();
        //Ordenar as chaves
        ArrayList aux = new ArrayList();
        // The keys are copied into a List because Collections.sort works only on a List, not on
        // the array.
        for(int i = 0; i < aux_vector.length; i++)
            aux.add(aux_vector[i]);
        Collections.sort(aux, new Order_Keys() );

        Object atual;
        for(Object obj: aux)
        {
            atual = obj;
            this.txtVariaveis.addItem(atual);
        }
    }

    /**
     * Subclasses define what inserting the chosen variable does. It runs on each click of the
     * button.
     */
    protected abstract void inserir();

    /**
     * Orders keys by String.compareTo, which compares character codes and is case-sensitive. For
     * example, "D. de Assuntos Jurídicos" sorts before "Data abertura" because '.' has a lower
     * code than 'a'. Any key that is not a String would throw ClassCastException.
     */
    private class Order_Keys implements Comparator {
        @Override
        public int compare ( final Object o1, final Object o2 ) {
            final String ob1 = ( String ) o1;
            final String ob2 = ( String ) o2;
            if(ob1.equals(ob2))
                    return 0;
            return ob1.compareTo(ob2);
        }
    }
    /**
     * Returns the display name, not the column name. It is null when nothing is selected.
     */
    protected String getKeySelecao() {
        return (String) this.txtVariaveis.getSelectedItem();
    }

    protected String getTagSelecao() {
        if(this.txtVariaveis.getSelectedItem() == null)
            return null;
        // The selected display name is looked up to get its column and wrapped as a tag. For
        // example, choosing "Objeto" yields "||*objeto*||".
        return "||*"+this.variaveis.get(this.txtVariaveis.getSelectedItem())+"*||";
    }
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        txtVariaveis = new javax.swing.JComboBox<Object>();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        txtVariaveis.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Variável:");

        jButton1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jButton1.setText("Inserir variável");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtVariaveis, 0, 163, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton1))
        );
        // All three widgets share one baseline row. The combo box stays at its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel1)
                .add(jButton1)
                .add(txtVariaveis, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>

    /**
     * Forwards every click straight to the subclass's inserir, with no check of the selection.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        inserir();
    }

    //<editor-fold defaultstate="collapsed" desc="Variables">
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    /**
     * Holds the String keys of the table, which lets getKeySelecao cast the selected item to
     * String.
     */
    private javax.swing.JComboBox txtVariaveis;
    //</editor-fold>
}
