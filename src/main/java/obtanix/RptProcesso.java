/*
 * Builds the bean list and header for a Jasper listing of procurement processes from a
 * caller-supplied query run through Acesso. The three-argument constructor uses processos.jasper
 * with a plain column mapping. The five-argument one uses processos2.jasper, and when encerrados
 * is true it also reads contract data and a sector label. In that mode it fetches each process's
 * value and winner names with extra JDBC queries on obtanix_cotacao, and can sort rows by value.
 * obterFonteDados wraps the list in JRBeanCollectionDataSource, and parametrosRelatorio fills the
 * header from CONTABIL_ORGAO and Global.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptProcesso extends ModeloAbstratoRelatorio{
	
	private Connection transacao;
	private Acesso acesso;
	
	private String sql="";
	/**
	 * Fixed title put into the "titulo" parameter for both layouts.
	 */
	private String titulo = "Processos Licitatórios";
	private String periodo;
	private boolean encerrados = false;		
	/**
	 * Only 1 has an effect: rows are sorted by ascending valor after loading.
	 */
	private int ordenation = 0;
	
	public RptProcesso(Acesso acesso, String sql, String periodo) {
		super(1, "/rpt/processos.jasper");
		
		this.acesso=acesso;
		this.transacao = acesso.getConexao();
		this.sql = sql;
		this.periodo = periodo;
	}
	
	
	/**
	 * encerrados selects the wider mapping in getRelatorio. ordenation 1 sorts those rows by
	 * value, and any other number keeps query order.
	 */
	public RptProcesso(Acesso acesso, String sql, String periodo, boolean encerrados, int ordenation ) {
		super(1, "/rpt/processos2.jasper");
		
		this.acesso = acesso;
		this.transacao = acesso.getConexao();
		this.sql = sql;
		this.periodo = periodo;	
		this.encerrados = encerrados;
		this.ordenation = ordenation;
	}
	
	
	/**
	 * The main query goes through Acesso, while the value and winner lookups use the raw JDBC
	 * connection taken from the same Acesso. getRowCount sets the progress total before any row is
	 * read.
	 */
	private java.util.List getRelatorio(){		
			
			if(encerrados==false){
				try{
					List lista = new ArrayList();
		
					Tabela tab;				
					// Plain layout: 1 process id, 2 processo, 3 opening date, 4 objeto, 5 value, 6
					// tipo, 8 situação. Column 8 must not be null, or toUpperCase throws
					// NullPointerException.
					EddyDataSource.Query qry = acesso.newQuery(sql);
					super.setQuantidadeRegistro(qry.getRowCount());
					while(qry.next()){	
						tab = new Tabela();
						tab.setNumero(Util.mascarar("####/####", qry.getString(1)));
						tab.setProcesso(qry.getString(2));
						tab.setDt_abertura(Util.parseSqlToBrDate(qry.getDate(3)));
						tab.setObjeto(qry.getString(4));
						tab.setValor(qry.getDouble(5));
						tab.setTipo(qry.getString(6));
						tab.setSituacao(qry.getString(8).toUpperCase());
						
						lista.add(tab);
						super.incrementarProgresso();
					}
		
					
				return lista;
				
				}
				catch(RuntimeException ex){
					throw new RuntimeException(ex);
				}
			}
			else{
				try{
					List lista = new ArrayList();
		
					Tabela tab;				
					// Wide layout: 1 process id, 2 processo, 3 opening date, 4 objeto, 5 tipo, 6
					// modality id, 8 sector code, 9 contract number, 10 contract date, 11
					// ratification date, 12 sector name, 13 situação.
					EddyDataSource.Query qry = acesso.newQuery(sql);
					super.setQuantidadeRegistro(qry.getRowCount());
					while(qry.next()){					
						tab = new Tabela();
						tab.setNumero(Util.mascarar("####/####", qry.getString(1)));
						tab.setProcesso(qry.getString(2));
						tab.setDt_abertura(Util.parseSqlToBrDate(qry.getDate(3)));
						tab.setObjeto(qry.getString(4));						
						tab.setTipo(qry.getString(5));
						tab.setSituacao(qry.getString(13).toUpperCase());
						
						String c="";
						// A contract number of eight or more characters gets a slash after the
						// first four, so "12345678" becomes "1234/5678". Shorter values are kept
						// as they are, and null stays null.
						if( qry.getObject(9) != null ){						
							if(qry.getString(9).length() >= 8)
							{
								c = qry.getString(9).substring(0, 4)+"/"+qry.getString(9).substring(4, qry.getString(9).length());
							}
							else 
							{	
									
								c = qry.getString(9);
							}
						}
						else {
							c = qry.getString(9);
						}
						tab.setNumero_contrato(c);
						
						// Empty text means no date and gives an empty cell; other text is passed
						// to Util.parseSqlToBrDate. The same rule holds for column 11.
						if(qry.getString(10).equals(""))
							tab.setDt_contrato("");
						else
							tab.setDt_contrato(Util.parseSqlToBrDate(qry.getString(10)));
						
						if(qry.getString(11).equals(""))
							tab.setRatificacao("");
						else
							tab.setRatificacao(Util.parseSqlToBrDate(qry.getString(11)));
						
						String setor = "";
						// Sector code 0 gives "Saúde", 1 gives "Ensino" and 2 takes the name in
						// column 12. Any other code leaves the sector empty.
						if(qry.getInt(8) == 0) setor = "Saúde";
						else if (qry.getInt(8) == 1) setor = "Ensino";
						else if (qry.getInt(8) == 2) setor = qry.getString(12);
						
						tab.setSetor(setor);
						
						// modalidade 7: valor e fornecedores somados por fornecedor, sem filtrar vencedor
						if(qry.getInt(6) == 7){
							
							String sql3 = "select distinct sum(lpi.quantidade*lc.vl_unitario),f.nome from obtanix_cotacao lc inner join obtanix_processo_item lpi inner join fornecedor f on  lc.id_processo_item = lpi.id_processo_item on  " +
									"(lc.id_fornecedor = f.id_fornecedor and lc.id_orgao = f.id_orgao) " +
									"where lc.id_processo = "+Util.quotarStr(qry.getString(1))+" and LC.ID_MODALIDADE="+qry.getInt(6)+" and LC.ID_ORGAO="+Util.quotarStr(Global.Orgao.id)+" AND LC.ID_EXERCICIO="+Global.exercicio+" group by f.nome ";
							ResultSet qry3 = transacao.createStatement().executeQuery(sql3);
							
							String vencedores = "";
							double total = 0;
							while(qry3.next()){
								total += qry3.getDouble(1);
								vencedores = vencedores + qry3.getString(2)+'\n';
							}
							tab.setValor(total);
							qry3.getStatement().close();
							tab.setVencedores(vencedores);
							
							lista.add(tab);
							super.incrementarProgresso();
							
						}
						else{
						
							// For other modalities, value sums vl_unitario*quantidade over quotes
							// with vencedor 2. With no such quote, SUM yields SQL NULL, which
							// getDouble reads as 0.
							String sql2 = "select sum(vl_unitario*quantidade) from obtanix_cotacao lc where lc.id_processo="+Util.quotarStr(qry.getString(1)) +" and LC.ID_MODALIDADE="+qry.getInt(6)+
													" and LC.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id) +" AND LC.ID_EXERCICIO="+Global.exercicio+ " AND LC.VENCEDOR = 2";
							ResultSet qry2 = transacao.createStatement().executeQuery(sql2);
							qry2.next();
							tab.setValor(qry2.getDouble(1));
							qry2.getStatement().close();
							
							// Winner names are distinct, sorted by name, and each is followed by a
							// newline.
							sql2 = "select distinct(f.nome) from fornecedor f inner join obtanix_cotacao lc  on (lc.id_fornecedor = f.id_fornecedor and lc.id_orgao=f.id_orgao) where lc.id_processo="+Util.quotarStr(qry.getString(1)) +" and LC.ID_MODALIDADE="+qry.getInt(6)+
													" and LC.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id) +" AND LC.ID_EXERCICIO="+Global.exercicio+ " AND LC.VENCEDOR = 2 order by 1";
							qry2 = transacao.createStatement().executeQuery(sql2);
							
							String vencedores ="";
							
							while(qry2.next()){
								vencedores = vencedores + qry2.getString(1)+'\n';
							}
							qry2.getStatement().close();
							tab.setVencedores(vencedores);
							
							lista.add(tab);
							super.incrementarProgresso();
						}
					}
		
					// Sorting runs once, after every row has been built.
					if(ordenation == 1){
						Collections.sort(lista, new Order_Values() );
					}
					
				return lista;
				
				}
				catch(SQLException ex){
					throw new RuntimeException(ex);
				}
			
			}
	}
	
	/**
	 * Orders rows by ascending valor, so valor must be non-null in every row, which the wide
	 * layout always sets. Equal values compare as 0, and since Collections.sort is stable, tied
	 * rows keep query order.
	 */
	private class Order_Values implements Comparator{
		@Override
		public int compare(Object o1, Object o2){
			
			Tabela ob1 = (Tabela)  o1;
			Tabela ob2 = (Tabela)  o2;
						
			if ( ob1.getValor() > ob2.getValor() )
				return 1;
			else if ( ob1.getValor().doubleValue() == ob2.getValor().doubleValue() )
				return 0;
			else
				return -1;
		}
	}
	
	
	/**
	 * Reads the organ's name, coat of arms and state, then adds the fixed sector and title,
	 * Global's footer, date and exercise, and the constructor's periodo. Assumes the organ row
	 * exists, since next() is not checked.
	 */
	protected void parametrosRelatorio(Map parametros) {

		try{
			String orgao = null, estado  = null, setor="Divisão de Licitações e Compras";
			ImageIcon brasao = new ImageIcon();
			
			String sql="SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = "+Util.quotarStr(Global.Orgao.id); 
			
			byte[] brasao_bytes = null;
			ResultSet qry=transacao.createStatement().executeQuery(sql);	
   			
			qry.next();			
				orgao = qry.getString(1);
				brasao_bytes = qry.getBytes(2);
				estado = qry.getString(4);		
				
				
			// Without coat-of-arms bytes, the icon keeps no image and "logo" is put as null.
			if(brasao_bytes!=null)
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));		
				
			parametros.put("orgao",orgao);
			parametros.put("estado", estado);
			parametros.put("setor",setor);
					   
			parametros.put("logo", brasao.getImage());
			parametros.put("empresa", Global.getRodape());
			parametros.put("data", Global.getDate());
			parametros.put("titulo", this.titulo);
			
			parametros.put("exercicio", Util.extrairStr(Global.exercicio));
			parametros.put("periodo", this.periodo);
			
					
			qry.getStatement().close();
			
			}catch(SQLException ex) {
				throw new RuntimeException(ex);
			}  
	}
		
	
	
	protected JRDataSource obterFonteDados() {
		return new JRBeanCollectionDataSource(getRelatorio());
	}
/**
 * Bean read by JRBeanCollectionDataSource through its getters. The plain layout leaves vencedores,
 * setor and the contract fields null, while the wide layout fills all but those left empty by
 * missing data.
 */
public class Tabela {
	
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
	
	/**
	 * @return the numero
	 */
	public String getNumero() {
		return numero;
	}
	/**
	 * @param numero the numero to set
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}
	/**
	 * @return the processo
	 */
	public String getProcesso() {
		return processo;
	}
	/**
	 * @param processo the processo to set
	 */
	public void setProcesso(String processo) {
		this.processo = processo;
	}
	/**
	 * @return the dt_abertura
	 */
	public String getDt_abertura() {
		return dt_abertura;
	}
	/**
	 * @param dt_abertura the dt_abertura to set
	 */
	public void setDt_abertura(String dt_abertura) {
		this.dt_abertura = dt_abertura;
	}
	/**
	 * @return the objeto
	 */
	public String getObjeto() {
		return objeto;
	}
	/**
	 * @param objeto the objeto to set
	 */
	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}
	/**
	 * @return the valor
	 */
	public Double getValor() {
		return valor;
	}
	/**
	 * @param valor the valor to set
	 */
	public void setValor(Double valor) {
		this.valor = valor;
	}
	/**
	 * @return the tipo
	 */
	public String getTipo() {
		return tipo;
	}
	/**
	 * @param tipo the tipo to set
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	/**
	 * @return the vencedores
	 */
	public String getVencedores() {
		return vencedores;
	}
	/**
	 * @param vencedores the vencedores to set
	 */
	public void setVencedores(String vencedores) {
		this.vencedores = vencedores;
	}
	/**
	 * @return the setor
	 */
	public String getSetor() {
		return setor;
	}
	/**
	 * @param setor the setor to set
	 */
	public void setSetor(String setor) {
		this.setor = setor;
	}
	/**
	 * @return the dt_contrato
	 */
	public String getDt_contrato() {
		return dt_contrato;
	}
	/**
	 * @param dt_contrato the dt_contrato to set
	 */
	public void setDt_contrato(String dt_contrato) {
		this.dt_contrato = dt_contrato;
	}
	/**
	 * @return the numero_contrato
	 */
	public String getNumero_contrato() {
		return numero_contrato;
	}
	/**
	 * @param numero_contrato the numero_contrato to set
	 */
	public void setNumero_contrato(String numero_contrato) {
		this.numero_contrato = numero_contrato;
	}
	/**
	 * @return the ratificacao
	 */
	public String getRatificacao() {
		return ratificacao;
	}
	/**
	 * @param ratificacao the ratificacao to set
	 */
	public void setRatificacao(String ratificacao) {
		this.ratificacao = ratificacao;
	}
	/**
	 * @return the situacao
	 */
	public String getSituacao() {
		return situacao;
	}
	/**
	 * @param situacao the situacao to set
	 */
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	
	
}	
	

}
