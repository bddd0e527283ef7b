/*
 * Builds a list of procurement process rows from a query supplied by the caller. It fills one of
 * two compiled JasperReports templates with those rows, then either shows the result in a viewer
 * or sends it straight to the printer. The constructor stores the options and opens a progress
 * dialog. exibirRelatorio then reads the organisation header from CONTABIL_ORGAO, calls
 * getRelatorio for the rows, fills the template and disposes the dialog. The encerrados flag
 * selects both the template and the column layout getRelatorio reads by position, so the query
 * passed in must match that flag.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptProcesso1{
    /**
     * JDBC connection taken from acesso; getRelatorio runs its per-process sub-queries directly on
     * it and closes each statement after reading.
     */
    private Connection transacao;
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * getRelatorio reads this query's columns by index only, and the expected layout differs
     * between the two values of encerrados.
     */
    private String sql = "";
    private String usuario = "";
    private java.lang.String rodape = "";
    private String id_orgao = "";
    private String titulo = "Processos Licitatórios";
    private java.lang.String id_unidade = "";
    private String admin = "";
    private int id_exercicio;
    /**
     * True opens a JasperViewer window; false prints on the default printer without showing a
     * dialog.
     */
    private Boolean ver_tela = true;
    /**
     * True selects processos2.jasper and the extended layout with contract, ratification, sector
     * and winner columns.
     */
    private boolean encerrados = false;
    /**
     * When true, every row's situation becomes CANCELADA and the cancel-flag and situation columns
     * are never read.
     */
    private boolean cancelada = false;
    /**
     * Only the value 1 triggers sorting; any other value keeps the order returned by the query.
     */
    private int ordenation = 0;//verifica se o relatório foi pedido em Ordem Crescente de Valores
    private String periodo;
    
    /**
     * Opens the progress dialog at once, so exibirRelatorio must be called afterwards for the
     * dialog to be disposed.
     */
    public RptProcesso1(Acesso acesso, String sql, String periodo, boolean visualizar, int ordenation, boolean encerrados, boolean cancelada){
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.ver_tela = visualizar;
        this.sql = sql;
        this.usuario = usuario;
        this.rodape = rodape;
        this.id_exercicio = id_exercicio;
        this.titulo = titulo;
        this.cancelada = cancelada;
        this.encerrados = encerrados;
        this.ordenation = ordenation;
        this.periodo = periodo;
        
        progress = new DlgProgresso(null, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately, so the label shows before the calling thread starts the
        // database work.
        progress.update(progress.getGraphics());
       }
        
       /**
        * Synchronized, so two calls on the same instance cannot fill and show reports at the same
        * time.
        */
       public synchronized void exibirRelatorio() {
           
            String cidade = null;
            String endereco = null;
            String estado = null;
            String orgao = null;
            String setor = "Divisão de Licitações e Compras";

            // Header data for the organisation in Global.Orgao.id; only the first returned row is
            // read.
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

            EddyDataSource.Query qry = acesso.newQuery(sql);

            byte[] brasao_bytes = null;
            // If this read fails the error is only printed, the header values stay null and the
            // report is still generated.
            try{
                qry.next();
                orgao = qry.getString(1);
                brasao_bytes = qry.getBytes(2);
                cidade = qry.getString(3);
                estado = qry.getString(4);
                endereco = qry.getString(5);
              
            }catch(Exception e){
                System.out.println("Falha ao obter orgao. "+e);
            }

           

            // With no stored image, the ImageIcon keeps no image, so the logo parameter is null.
            ImageIcon brasao = new ImageIcon();

            if(brasao_bytes != null)
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

            String usuario_data = usuario + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            List lista = getRelatorio();
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

            // Keys must match the parameter names declared in the templates; values read back as
            // null leave those fields empty.
            Map parametros = new HashMap();

            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", setor);
            parametros.put("logo", brasao.getImage());
            parametros.put("empresa", Global.getRodape());
            parametros.put("data", Global.getDate());
            parametros.put("titulo", titulo);
            parametros.put("exercicio", Util.extrairStr(Global.exercicio));
            parametros.put("periodo", periodo);

            JasperPrint impressao = null;

            try{

                // Hidden before filling so it does not stay on top of the viewer; it is disposed
                // after the try whether filling succeeded or not.
                progress.setVisible(false);
                InputStream input = null;
                // Template choice has to agree with the fields getRelatorio fills for the same
                // flag.
                if(encerrados)
                    input = this.getClass().getResourceAsStream("/rpt/processos2.jasper");
                else
                    input = this.getClass().getResourceAsStream("/rpt/processos.jasper");

                 impressao = JasperFillManager.fillReport(input, parametros, ds);

                if(ver_tela){
                    JasperViewer viewer = new JasperViewer(impressao, false);

                    viewer.setVisible(true);
                }else{
                    JasperPrintManager.printReport(impressao, false);
                }

            }catch(Exception e){
                // Any failure here, including a missing template resource, is reported to the user
                // instead of being thrown.
                JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar relatório. "+e);
            }
            
            progress.dispose();

        }

        /**
         * Runs the stored query and maps each row to a Tabela bean. Without encerrados, columns 1
         * to 6 give number, process, opening date, object, value and type, and columns 8 and 9
         * give the situation. With encerrados, the value and winners come from extra queries on
         * the quotation tables, and columns 6 and 8 to 14 are also read. Any SQLException is
         * rethrown unchecked.
         */
        public List getRelatorio(){

            try{
               
                List lista = new ArrayList();
                if(!encerrados){
                    EddyDataSource.Query qry = acesso.newQuery(sql);

                    while(qry.next()){
                        Tabela tab = new Tabela();

                        tab.setNumero(Util.mascarar("####/####",qry.getString(1)));
                        tab.setProcesso(qry.getString(2));
                        
                        tab.setDt_abertura(Util.parseSqlToBrDate(qry.getDate(3)));
                        tab.setObjeto(qry.getString(4));
                        tab.setValor(qry.getDouble(5));
                        tab.setTipo(qry.getString(6));
                                              
                        // Column 9 equal to "S" marks the row cancelled; otherwise column 8 is
                        // shown in upper case, so both columns must be non-null.
                        if(!cancelada){
                            if(qry.getString(9).equals("S"))
                                tab.setSituacao("CANCELADA");
                            else
                                tab.setSituacao(qry.getString(8).toUpperCase());
                        }else {
                             tab.setSituacao("CANCELADA");
                        }
                        lista.add(tab);
                        
                    }
                    // This branch returns here, so ordering by value applies only to the
                    // encerrados layout.
                    return lista;
                }else{
                    EddyDataSource.Query qry = acesso.newQuery(sql);
                    while(qry.next()){
                        Tabela tab = new Tabela();

                        tab.setNumero(Util.mascarar("####/####",qry.getString(1)));
                        tab.setProcesso(qry.getString(2));
                        tab.setDt_abertura(Util.parseSqlToBrDate(qry.getDate(3)));
                        tab.setObjeto(qry.getString(4));

                        if(!cancelada){
                            if(qry.getString(14).equals("S"))
                                tab.setSituacao("CANCELADA");
                            else
                                tab.setSituacao(qry.getString(13).toUpperCase());
                        }else {
                             tab.setSituacao("CANCELADA");
                        }

                        // Numbers of eight or more characters get a slash after the fourth, e.g.
                        // "00152023" becomes "0015/2023"; null or shorter values pass through
                        // unchanged.
                        String c = "";
                        if(qry.getObject(9) != null && qry.getString(9).length() >= 8){
                            c = qry.getString(9).substring(0, 4) + "/"+qry.getString(9).substring(4, qry.getString(9).length());
                        }else
                            c = qry.getString(9);

                       
                        tab.setNumero_contrato(c);

                        // equals is called directly on columns 10 and 11, so the query must return
                        // an empty string rather than NULL when there is no date.
                        if(qry.getString(10).equals(""))
                            tab.setDt_contrato("");
                        else
                            tab.setDt_contrato(Util.parseSqlToBrDate(qry.getString(10)));

                        
                        if(qry.getString(11).equals(""))
                            tab.setRatificacao("");
                        else
                            tab.setRatificacao(Util.parseSqlToBrDate(qry.getString(11)));

                        String setor = "";
                        // Column 8 is a sector code; 0 and 1 map to fixed names, 2 takes the name
                        // from column 12, and any other code leaves the sector empty.
                        if(qry.getInt(8) == 0)//SAUDE
                            setor = "Saúde";
                        else
                            if(qry.getInt(8) == 1)//EDUCACAO
                                setor = "Ensino";
                            else
                                if(qry.getInt(8) == 2)
                                    setor = qry.getString(12);

                        tab.setSetor(setor);


                        // Column 6 is the modality. For modality 7, every quotation of the process
                        // is summed per supplier, and all suppliers are listed with the grand
                        // total. For example, A quoting 10 × 2.5 and B quoting 4 × 5 gives total
                        // 45 and winners "A\nB\n".
                        if(qry.getInt(6) == 7){
                            String sql3 = "select distinct sum(lpi.quantidade*lc.vl_unitario),f.nome from obtanix_cotacao lc inner join obtanix_processo_item lpi on "+
                                    " lc.id_processo_item = lpi.id_processo_item inner join fornecedor f on  (lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao) where lc.id_processo = "+Util.quotarStr(qry.getString(1))+" and LC.ID_MODALIDADE="+qry.getInt(6)+" and LC.ID_ORGAO="+Util.quotarStr(Global.Orgao.id)+" AND LC.ID_EXERCICIO="+Global.exercicio+" group by f.nome ";

                            ResultSet qry3 = transacao.createStatement().executeQuery(sql3);
                            String vencedores = "";
                            double total = 0;
                            while(qry3.next()){
                                total += qry3.getDouble(1);
                                vencedores += qry3.getString(2) + '\n';
                            }
                            tab.setValor(total);
                            qry3.getStatement().close();

                            tab.setVencedores(vencedores);
                            
                            lista.add(tab);
                        }else{
                            // For other modalities only quotations with VENCEDOR = 2 count; with
                            // none, SUM yields NULL and getDouble returns 0.0.
                            String sql2 = "select sum(vl_unitario*quantidade) from obtanix_cotacao lc where lc.id_processo="+Util.quotarStr(qry.getString(1))+" and LC.ID_MODALIDADE="+qry.getInt(6)+" and LC.ID_ORGAO="+Util.quotarStr(Global.Orgao.id)+" AND LC.ID_EXERCICIO="+Global.exercicio+" AND LC.VENCEDOR = "+2;
                            ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
                            qry2.next();
                            tab.setValor(qry2.getDouble(1));
                            qry2.getStatement().close();

                            // A second query lists the distinct winning suppliers by name, one per
                            // line, for the same process, modality, organisation and exercise.
                            sql2 = "select distinct(f.nome) from fornecedor f inner join obtanix_cotacao lc "+
                                    " on (lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao)"+
                                    " where lc.id_processo="+Util.quotarStr(qry.getString(1))+" and LC.ID_MODALIDADE="+qry.getInt(6)+" and LC.ID_ORGAO="+Util.quotarStr(Global.Orgao.id)+" AND LC.ID_EXERCICIO="+Global.exercicio+" AND LC.VENCEDOR = "+2+" order by 1";
                            qry2 = transacao.createStatement().executeQuery(sql2);
                            String vencedores = "";
                            while(qry2.next()){
                                vencedores += qry2.getString(1) + '\n';

                            }
                            qry2.getStatement().close();
                            
                            tab.setVencedores(vencedores);
                            
                            lista.add(tab);
                        }
                    }
                }
                // Ascending by value, so the smallest total prints first.
                if(ordenation == 1)
                    Collections.sort(lista, new Order_Values());//Ordena por ordem Crescente de Valor
                return lista;

            }catch(SQLException ex){
                throw new RuntimeException(ex);
            }


        }

        /**
         * Orders beans by valor ascending, e.g. 45.0 against 20.0 returns 1. Every row of the
         * encerrados layout has valor set, so unboxing never meets null on the only path that
         * sorts.
         */
        private class Order_Values implements Comparator{
                    public int compare (Object o1 , Object o2 ){
                        Tabela ob1 = (Tabela)o1;
                        Tabela ob2 = (Tabela)o2;

                        if(ob1.getValor() > ob2.getValor())
                            return 1;
                        else if(ob1.getValor().doubleValue() == ob2.getValor().doubleValue())
                            return 0;
                        else return -1;
                    }

        }
        /**
         * Bean read by the template through its getters. Dates are already formatted strings and
         * vencedores holds one name per line. tipo is filled only without encerrados; setor,
         * contract fields, ratificacao and vencedores are filled only with it.
         */
        public class Tabela{
            private String numero;
            private String processo;
            private String dt_abertura;
            private String objeto;
            private Double valor;
            private String tipo;
            private String vencedores;
            private String setor;
            private String dt_contrato;
            private String numero_contrato;
            private String ratificacao;
            private String situacao;

            public String getNumero() {
                return numero;
            }

            public void setNumero(String numero) {
                this.numero = numero;
            }

            public String getProcesso() {
                return processo;
            }

            public void setProcesso(String processo) {
                this.processo = processo;
            }

            public String getDt_abertura() {
                return dt_abertura;
            }

            public void setDt_abertura(String dt_abertura) {
                this.dt_abertura = dt_abertura;
            }

            public String getObjeto() {
                return objeto;
            }

            public void setObjeto(String objeto) {
                this.objeto = objeto;
            }

            public Double getValor() {
                return valor;
            }

            public void setValor(Double valor) {
                this.valor = valor;
            }

            public String getTipo() {
                return tipo;
            }

            public void setTipo(String tipo) {
                this.tipo = tipo;
            }

            public String getVencedores() {
                return vencedores;
            }

            public void setVencedores(String vencedores) {
                this.vencedores = vencedores;
            }

            public String getSetor() {
                return setor;
            }

            public void setSetor(String setor) {
                this.setor = setor;
            }

            public String getDt_contrato() {
                return dt_contrato;
            }

            public void setDt_contrato(String dt_contrato) {
                this.dt_contrato = dt_contrato;
            }

            public String getNumero_contrato() {
                return numero_contrato;
            }

            public void setNumero_contrato(String numero_contrato) {
                this.numero_contrato = numero_contrato;
            }

            public String getRatificacao() {
                return ratificacao;
            }

            public void setRatificacao(String ratificacao) {
                this.ratificacao = ratificacao;
            }

            public String getSituacao() {
                return situacao;
            }

            public void setSituacao(String situacao) {
                this.situacao = situacao;
            }
                        

        }
    
}
