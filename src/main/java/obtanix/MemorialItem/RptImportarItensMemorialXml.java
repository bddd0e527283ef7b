/*
 * Builds and shows a report that compares imported memorial items with the materials registered in
 * ESTOQUE_MATERIAL. The constructor stores the access object and the memorial list and opens a
 * progress dialog right away. exibirRelatorio then calls getRelatorio to turn each item into a
 * Tabela row and reads the organ's name, state and crest from CONTABIL_ORGAO. It fills the
 * precompiled Jasper report with those parameters, opens a viewer and disposes the dialog. Both
 * methods share the dialog, and only exibirRelatorio disposes it, so it should follow the
 * constructor or the dialog stays open.
 */
package obtanix.MemorialItem;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import obtanix.Global;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptImportarItensMemorialXml {
    
    private Acesso acesso;
    /**
     * Progress dialog opened by the constructor, moved by getRelatorio and disposed only at the
     * end of exibirRelatorio.
     */
    private DlgProgresso progress;
    /**
     * Source of the imported items; getRelatorio walks getMemorialItem() in list order.
     */
    private Memoriais memoriais;
    
    
    /** Creates a new instance of RptImportarItensMemorialXml */
    public RptImportarItensMemorialXml(Acesso acesso, Memoriais memoriais,  Component parent) {
        this.acesso = acesso;
        this.memoriais = memoriais;
          
        // Picks the DlgProgresso constructor that matches the owner window type; any other
        // component, including null, gives a dialog with no owner.
        if (parent instanceof Frame)
            progress = new DlgProgresso((Frame)parent);
        else if (parent instanceof Dialog)
            progress = new DlgProgresso((Dialog)parent, 0, 0);
        else
            progress = new DlgProgresso(null);

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate paint so the label is drawn before the long work that follows.
        progress.update(progress.getGraphics());
       
    
    }
    public void exibirRelatorio() {
        String estado = null;
        String orgao = null;
        // The item rows are built before the organ query, so the material lookups run first.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql_orgao =
                "SELECT O.NOME, O.BRASAO, O.CIDADE, O.ESTADO, O.ENDERECO, O.CNPJ \n" +
                "FROM CONTABIL_ORGAO O\n" +
                "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql_orgao);
        EddyDataSource.Query qry_orgao = acesso.newQuery(sql_orgao);
        byte[] brasao_bytes = null;
        // Only the first row is read; if no organ matches, orgao, estado and the crest bytes stay
        // null.
        if (qry_orgao.next()) {
            orgao = qry_orgao.getString(1);
            estado = qry_orgao.getString(4);
            brasao_bytes = qry_orgao.getBytes(2);
        }
        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the icon holds no image, so the logo parameter becomes null.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        // Keys must match the parameter names declared in the compiled report.
        Map parametros = new HashMap();
        parametros.put("titulo", "Comparativo Memorial Descritivo");
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("data", "Data " + Util.hoje());

        progress.getLabel().setText("Construindo relatório...");
        // When there are items, getMaxProgress returns the value getRelatorio set last, which is
        // the match count of the final item's lookup.
        progress.setProgress(progress.getMaxProgress());
        String nomeArquivo = "/rpt/ImportaMemorialDescritivo.jasper"; // relatório já compilado
        InputStream input = getClass().getResourceAsStream(nomeArquivo);
        JasperPrint impressao = null;
        try {
            // The bean data source reads each Tabela through its getters, so report field names
            // follow property names such as descricao_banco.
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.setProgress(67);
            JasperViewer viewer = new JasperViewer(impressao, false);
            
            viewer.setVisible(true);
            
        }
        catch (Exception e) {
            // Any failure while filling or showing the report ends here, and the dialog is still
            // disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        if (progress != null)
            progress.dispose();
    }
    /**
     * Returns one row per lookup result for each memorial item, in list order, carrying the
     * imported line, code, description and unit. When the code exists in ESTOQUE_MATERIAL, the
     * database description and unit are filled in too. For example, an item whose code has no
     * match is added once with descricao_banco and unidade_banco left null.
     */
    public List getRelatorio() {
                
               
        List lista = new ArrayList();
        // Counts result rows across all items to drive the progress bar.
        int i = 0;
        
        for( int j = 0; j < memoriais.getMemorialItem().size(); j ++) {
            Tabela tab = new Tabela();
            System.out.println(" Item : " +  ((MemorialItem) memoriais.getMemorialItem().get(j)).getDescricao());
            tab.setItem(Integer.toString(((MemorialItem) memoriais.getMemorialItem().get(j)).getLinha()));
            tab.setCodigo_Material(((MemorialItem) memoriais.getMemorialItem().get(j)).getCodigo());
            tab.setDescricao(((MemorialItem) memoriais.getMemorialItem().get(j)).getDescricao());
            tab.setUnidade(((MemorialItem) memoriais.getMemorialItem().get(j)).getUnidade());
          
            // aspas simples do código importado são duplicadas para não quebrar a consulta
            String sql =
                        "SELECT DESCRICAO, UNIDADE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL =  '" + String.valueOf(((MemorialItem) memoriais.getMemorialItem().get(j)).getCodigo()).replace("'", "''") + "' ";
             System.out.println(sql);
             // A null code reaches the query as the word null, because String.valueOf on a null
             // String reference returns that text.
             EddyDataSource.Query qry = acesso.newQuery(sql);
             // Each item resets the bar's maximum to its own match count, while i keeps counting
             // from earlier items.
             progress.setMaxProgress(qry.getRowCount());
             // An item with no match still yields a row, carrying only the imported values.
             if (qry.getRowCount() == 0)
                 lista.add(tab);
             while (qry.next()) {
                 progress.setProgress(i++);
                 // Each matching row writes the database fields on the same tab before it is
                 // added.
                 tab.setUnidade_banco(qry.getString("UNIDADE"));
                 tab.setDescricao_banco(qry.getString("DESCRICAO"));
                 lista.add(tab);
                   
                }
           
        }
     
        
        return lista;
        
    }   
       
        
    /**
     * Bean for one report row: imported values in item, codigo_Material, descricao and unidade,
     * and database values in the _banco fields.
     */
    public class Tabela{
        
        private String item;
        private String codigo_Material;
        private String descricao;
        private String unidade;
       
        private String descricao_banco;
        private String unidade_banco;
        
        
    public String getItem (){
    
    return item;    
    }
    public void setItem (String item) {
    this.item = item;    
    }
    public String getCodigo_Material (){
    
    return codigo_Material;    
    }
    public void setCodigo_Material (String codigo_Material) {
    this.codigo_Material = codigo_Material;    
    }
    public String getDescricao (){
    
    return descricao;    
    }
    public void setDescricao (String descricao) {
    this.descricao = descricao;    
    }
    public String getUnidade (){
    
    return unidade;    
    }
    public void setUnidade (String unidade) {
    this.unidade = unidade;    
    }
   
    public String getDescricao_banco (){
    
    return descricao_banco;    
    }
    public void setDescricao_banco (String descricao_banco) {
    this.descricao_banco = descricao_banco;    
    }
    public String getUnidade_banco (){
    
    return unidade_banco;    
    }
    public void setUnidade_banco (String unidade_banco) {
    this.unidade_banco = unidade_banco;    
    }
       
      
    }
}
