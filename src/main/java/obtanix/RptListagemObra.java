/*
 * Loads the works of one fiscal year from CONTABIL_OBRA and exports them as an XLS spreadsheet
 * through the compiled JasperReports template listagemObras.jasper. The constructor stores the
 * access object, year and output name, and opens a progress dialog at once. exibirRelatorio then
 * calls getRelatorio, which runs the query, turns each row into a Tabela bean with code numbers
 * replaced by labels and dates turned into text, and advances the dialog's bar. The resulting list
 * feeds a bean data source for filling and export, after which the dialog is disposed, so
 * exibirRelatorio is the call that closes the dialog the constructor opened.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

public class RptListagemObra
{
  private Acesso acesso;
  /**
   * Shared by the constructor (creates and shows it), getRelatorio (sets range and position) and
   * exibirRelatorio (hides and disposes it).
   */
  private DlgProgresso progress;
  /**
   * Year as text: used untrimmed in the report title and trimmed and parsed to an int for the
   * query filter.
   */
  private String exercicio;
  private Object outFileName;

/**
 * Picks the DlgProgresso constructor by the parent's type: a Frame or a Dialog becomes the owner,
 * and any other component, or null, gives a dialog with a null owner.
 */
public RptListagemObra(Acesso acesso,String exercicio, Object outFileName, Component parent)
  {
    this.acesso=acesso;
    this.exercicio = exercicio;
    this.outFileName = outFileName;
    
    if(parent instanceof Frame)
      progress=new DlgProgresso((Frame)parent);
    else if(parent instanceof Dialog)
      progress=new DlgProgresso((Dialog)parent,0,0);
    else 
      progress=new DlgProgresso(null);
    
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    // Paints the dialog at once through its own Graphics, so the label is drawn before the query
    // starts on the same thread.
    progress.update(progress.getGraphics());
  };

  /**
   * Builds the bean list first, outside the try, then fills the template with it and the title
   * parameter, and writes the XLS file. Any exception from loading, filling or exporting is
   * caught, shown as an error dialog and printed to standard output. The progress dialog is
   * disposed after either outcome.
   */
  public void exibirRelatorio()
  { List lista = getRelatorio();
    
    JRBeanCollectionDataSource ds=new JRBeanCollectionDataSource(lista);
    Map parametros=new HashMap();
    // For exercicio "2015" the title becomes "LISTAGEM GERAL DE OBRAS DE 2015", with the year text
    // used exactly as passed.
    parametros.put("titulo", "LISTAGEM GERAL DE OBRAS DE "+exercicio);
    JasperPrint impressao=null;
    
    try{
      // Resolved from the classpath root, so the compiled template must be packaged under /rpt.
      InputStream input= getClass().getResourceAsStream("/rpt/listagemObras.jasper");
      impressao = JasperFillManager.fillReport(input,parametros,ds);
      // The progress dialog is hidden once filling ends, before export and before the result
      // message appears.
      progress.setVisible(false);
      
      JRXlsExporter exporter = new JRXlsExporter();
      
      // Page margins are kept; row spans are collapsed; the white page background is off; empty
      // rows and columns are removed; cell types are detected, so the double fields land as
      // numeric cells rather than text.
      exporter.setParameter(JRExporterParameter.JASPER_PRINT, impressao);
      exporter.setParameter(JRXlsExporterParameter.IGNORE_PAGE_MARGINS,false);
      exporter.setParameter(JRXlsExporterParameter.IS_COLLAPSE_ROW_SPAN,true);
      exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, false);
      exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, true);
      exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, true);
      exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, true);
      exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, outFileName);
      exporter.exportReport();
      JOptionPane.showMessageDialog(null, "Gerado com Sucesso","Alerta",JOptionPane.INFORMATION_MESSAGE);
    }
    catch(Exception e){
      JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!","Erro",JOptionPane.ERROR_MESSAGE);
      System.out.println("Falha ao gerar relatorio. "+e);
    };
    
    progress.dispose();
  };
  

  /**
   * Returns one Tabela per CONTABIL_OBRA row of the year, ordered by ID_OBRA. A year string that
   * is not an integer after trimming throws NumberFormatException before any query runs. With no
   * rows the list is empty and the progress maximum is 0.
   */
  public List getRelatorio(){
    List lista = new ArrayList();//tabela
        
    String sql = 
     "SELECT FUNCAO, ORGAO, DESC_SUCINTA, DESC_LOCALIZACAO, PPA, LDO, META_FISICA, \n"+
     "VALOR_INICIAL, VALOR_CONTRATADO, EMPRESA, DT_INICIO, VALOR_ADITIVO, REAJUSTE, \n"+
     "NIVEL_EXECUCAO, VALOR_PAGO, DT_CONCLUSAO, SITUACAO, DATA_RECEBIMENTO, \n"+
     "RESPONSAVEL, OBSERVACAO \n" +
     "FROM CONTABIL_OBRA \n" +
     "WHERE ID_EXERCICIO = " + Integer.parseInt(exercicio.trim()) + "\n"+
     "ORDER BY ID_OBRA" ; 

    // Prints the final SQL to standard output before it runs.
    System.out.println(sql);
    
    EddyDataSource.Query qry=acesso.newQuery(sql);
    
    // The bar's range is the row count. The loop sets the position before incrementing, so with 10
    // rows it shows 0 through 9.
    progress.setMaxProgress(qry.getRowCount());
    
    
    int i = 0;
    while(qry.next()){
      progress.setProgress(i);  i++;
      Tabela tab = new Tabela();
      
      // The numeric FUNCAO code becomes its text label through getFuncaoGoverno.
      tab.setFuncao(getFuncaoGoverno(qry.getInt("FUNCAO")));
      tab.setOrgao(qry.getString("ORGAO"));
      tab.setDenominacao(qry.getString("DESC_SUCINTA"));
      tab.setEndereco(qry.getString("DESC_LOCALIZACAO"));
      
      // Only an exact "S" gives "SIM". Null, "N" or a lower-case "s" all give "NÃO". The same rule
      // holds for LDO below.
      if (qry.getString("PPA") != null && qry.getString("PPA").equals("S") )
               tab.setPpa("SIM");
      else tab.setPpa("NÃO");
               
      
      if (qry.getString("LDO") != null && qry.getString("LDO").equals("S") )
               tab.setLdo("SIM");
      else tab.setLdo("NÃO");

      tab.setMeta(qry.getString("META_FISICA"));
      
      tab.setValor_inicial(qry.getDouble("VALOR_INICIAL"));
      tab.setValor_contratado(qry.getDouble("VALOR_CONTRATADO"));
      tab.setNome(qry.getString("EMPRESA"));
      
      // Each date is converted to text by Util.parseSqlToBrDate only when present. A null column
      // leaves the bean's field null, and the report receives null for it.
      if (qry.getDate("DT_INICIO") != null)
        tab.setData_inicio(Util.parseSqlToBrDate(qry.getDate("DT_INICIO")));
      
      tab.setValor_aditivo(qry.getDouble("VALOR_ADITIVO"));
      tab.setReajuste(qry.getString("REAJUSTE"));
      tab.setNivel_execucao(qry.getString("NIVEL_EXECUCAO"));
      tab.setValor_pago(qry.getDouble("VALOR_PAGO"));
      
      if (qry.getDate("DT_CONCLUSAO") != null)
        tab.setData_conclusao(Util.parseSqlToBrDate(qry.getDate("DT_CONCLUSAO")));
           
      // The numeric SITUACAO code becomes its text label through getSituacao.
      tab.setSituacao_obra(getSituacao(qry.getInt("SITUACAO")));
                  
      if (qry.getDate("DATA_RECEBIMENTO") != null)
        tab.setData_recebimento(Util.parseSqlToBrDate(qry.getDate("DATA_RECEBIMENTO")));
       
      tab.setResponsavel(qry.getString("RESPONSAVEL"));
      tab.setObservacoes(qry.getString("OBSERVACAO"));
      lista.add(tab);
    }
    
    return lista;
 
  }
 
  /**
   * Maps status codes 1 to 8 to their labels, for example 4 gives "Concluída". Any other value, 0
   * included, gives an empty string, which is also what the report shows.
   */
  private String getSituacao(int id_situacao){
    if(id_situacao == 1)
      return "Em andamento";
    else if(id_situacao == 2)
      return "Paralisada";
    else if(id_situacao == 3)
      return "Em ritmo lento";
    else if(id_situacao == 4)
      return "Concluída";
    else if(id_situacao == 5)
      return "Contratada sem Ordem de Início de Serviços"; 
    else if(id_situacao == 6)
      return "Embargada";  
    else if(id_situacao == 7)
      return "Parada/Falta de Recursos";
    else if(id_situacao == 8)
      return "Outros";
    return "";
  }
  
  
  /**
   * Maps function codes 1 to 11 to labels, for example 6 gives "Urb./Habitação". Any code outside
   * that range gives an empty string.
   */
  private String getFuncaoGoverno(int id_funcao){
    if(id_funcao == 1)
      return "Legislativa";
    else if(id_funcao == 2)
      return "Administrativa";
    else if(id_funcao == 3)
      return "Assistência Social";
    else if(id_funcao == 4)
      return "Saúde";
    else if(id_funcao == 5)
      return "Educação Cultura";
    else if(id_funcao == 6)
      return "Urb./Habitação";
    else if(id_funcao == 7)
      return "Saneamento";
    else if(id_funcao == 8)
      return "Agricultura"; 
    else if(id_funcao == 9)
      return "Ind. e Comércio"; 
    else if(id_funcao == 10)
      return "Transporte";  
    else if(id_funcao == 11)
      return "Desporte e Lazer";
    return "";
  }
  
  /**
   * Bean for one report row. JRBeanCollectionDataSource reads its values through the getters, so
   * template field names must match the property names as written, such as valor_inicial for
   * getValor_inicial. Dates arrive already formatted as text, and amounts arrive as doubles. It is
   * a non-static inner class, so instances are created from within an RptListagemObra.
   */
  public class Tabela
  {
    private String funcao;
    private String orgao;
    private String denominacao;
    private String endereco;
    private String ppa;
    private String ldo;
    private String meta;
    private String nome;
    private String data_inicio;
    private String reajuste;
    private String nivel_execucao;
    private String data_conclusao;
    private String situacao_obra;
    private String data_recebimento;
    private String responsavel;
    private String observacoes;
    private double valor_inicial;
    private double valor_contratado;
    private double valor_pago;
    private double valor_aditivo;
    
    public String getFuncao(){
      return funcao;
    }
    
    public void setFuncao(String funcao){
      this.funcao = funcao;
    }
    
    public String getOrgao(){
      return orgao;
    }
    
    public void setOrgao(String orgao){
      this.orgao = orgao;
    }

    public String getDenominacao(){
      return denominacao;
    }
    
    public void setDenominacao(String denominacao){
      this.denominacao = denominacao;
    }
    
    public String getEndereco(){
      return endereco;
    }
    
    public void setEndereco(String endereco){
      this.endereco = endereco;
    }
    
    public String getPpa(){
      return ppa;
    }
    
    public void setPpa(String ppa){
      this.ppa = ppa;
    }
    
    public String getLdo(){
      return ldo;
    }
    
    public void setLdo(String ldo){
      this.ldo = ldo;
    }
    
    public String getMeta(){
      return meta;
    }
    
    public void setMeta(String meta){
      this.meta = meta;
    }
    
    public String getNome(){
      return nome;
    }
    
    public void setNome(String nome){
      this.nome = nome;
    }
    
    public String getData_inicio(){
      return data_inicio;
    }
    
    public void setData_inicio(String data_inicio){
      this.data_inicio = data_inicio;
    }
    
    public String getReajuste(){
      return reajuste;
    }
    
    public void setReajuste(String reajuste){
      this.reajuste = reajuste;
    }
    
    public String getNivel_execucao(){
      return nivel_execucao;
    }
    
    public void setNivel_execucao(String nivel_execucao){
      this.nivel_execucao = nivel_execucao;
    }
    
    public String getData_conclusao(){
      return data_conclusao;
    }
    
    public void setData_conclusao(String data_conclusao){
      this.data_conclusao = data_conclusao;
    }
    
    public String getSituacao_obra(){
      return situacao_obra;
    }
    
    public void setSituacao_obra(String situacao_obra){
      this.situacao_obra = situacao_obra;
    }
    
    public String getData_recebimento(){
      return data_recebimento;
    }
    
    public void setData_recebimento(String data_recebimento){
      this.data_recebimento = data_recebimento;
    }
    
    public String getResponsavel(){
      return responsavel;
    }
    
    public void setResponsavel(String responsavel){
      this.responsavel = responsavel;
    }
    
    public String getObservacoes(){
      return observacoes;
    }
    
    public void setObservacoes(String observacoes){
      this.observacoes = observacoes;
    }
    
    public double getValor_inicial(){
      return valor_inicial;
    }
    
    public void setValor_inicial(double valor_inicial){
      this.valor_inicial = valor_inicial;
    }
    
    public double getValor_contratado(){
      return valor_contratado;
    }
    
    public void setValor_contratado(double valor_contratado){
      this.valor_contratado = valor_contratado;
    }
    
    public double getValor_pago(){
      return valor_pago;
    }
    
    public void setValor_pago(double valor_pago){
      this.valor_pago = valor_pago;
    }
    
    public double getValor_aditivo(){
      return valor_aditivo;
    }
    
    public void setValor_aditivo(double valor_aditivo){
      this.valor_aditivo = valor_aditivo;
    }
    
  }
}
