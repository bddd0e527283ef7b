/*
 * Fills the parameters of a Jasper report whose template is picked by a model number, then feeds
 * it a one-row data source so that everything printed comes from those parameters.
 * parametrosRelatorio reads the organ's header row, copies positional values from param_vet, and
 * formats a place-and-date line. It also runs the two caller-supplied queries into bean lists for
 * nested data sources. It then builds a classification text for each process item through
 * getResultadoClassificacao, which first calls getItensProcesso to fill two parallel lists of item
 * ids and labels. The raw JDBC statements use the connection taken from Acesso, while the caller's
 * queries go through Acesso.newQuery.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptAta1 extends ModeloAbstratoRelatorio{

	

		private final Connection transacao;
		/**
		 * sql and sql2 are the caller's queries for proponents and winners; only their first
		 * column is read.
		 */
		private String sql = "";
		private String sql2 = "";
		/**
		 * Positional input: index 0 and indices 3 to 8 go straight to report parameters, and index
		 * 10 becomes "modalidade". Index 1 is both the modality id used in the item query and the
		 * switch between the two ranking queries. Index 2 is the process id, and index 9 is a
		 * day/month/year string.
		 */
		private final String[] param_vet;
		private final Acesso acesso;
		
		/**
		 * Parallel lists: position i of both lists describes the same process item.
		 * getItensProcesso only appends to them.
		 */
		private final List<Integer> indices_itens_processo = new ArrayList<Integer>();
		private final List<String> descricao_itens_processo = new ArrayList<String>();
		
		private final int id_exercicio;
		private final String id_orgao;

		/**
		 * modelo selects the template file; for example, modelo 2 loads "/rpt/ata2.jasper".
		 */
		public RptAta1(Acesso acesso, String sql, String sql2, String[] param_vet, int modelo, int id_exercicio, String id_orgao) {
			super(1, "/rpt/ata" + modelo + ".jasper");
			this.acesso = acesso;
			transacao = acesso.getConexao();
			this.sql = sql;
			this.sql2 = sql2;
			this.param_vet = param_vet;
			this.id_exercicio = id_exercicio;
			this.id_orgao = id_orgao;
		}

		/**
		 * Returns a single placeholder row so the report body prints once; the real content
		 * travels in the parameters.
		 */
		private List getRelatorio() {
                    try {
			List lista = new ArrayList();
			Tabela tab = new Tabela();

			tab.setCampo1("ITEM PARA IMPRIMIR RELATORIO");
			lista.add(tab);
			return lista;
                    }catch(Exception ex){
                        throw new  RuntimeException(ex);
                    }
		}

		protected void parametrosRelatorio(Map parametros) {
                   
                    try{
                        List lista_prop = new ArrayList();
			List lista_venc = new ArrayList();
			ImageIcon brasao = new ImageIcon();
                        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO " +
                                     "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
			// The code expects one organ row. If there is none, reading column 1 raises
			// SQLException, which is rethrown as RuntimeException below.
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			qry.next();
			String orgao = qry.getString(1);
			byte[] brasao_bytes = qry.getBytes(2);
			String cidade = qry.getString(3);
			String estado = qry.getString(4);
			qry.getStatement().close();
			qry.close();
			// With no stored image the icon stays empty, so "logo" receives its image unchanged.
			if (brasao_bytes != null) {
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
			}

			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("estado", estado);
			parametros.put("setor", "Divisão de Licitações e Compras");
			parametros.put("processo", param_vet[0]);
			parametros.put("modalidade", param_vet[10]);
			parametros.put("id_processo", param_vet[2]);
			parametros.put("presidente", param_vet[3]);
			parametros.put("membro1", param_vet[4]);
			parametros.put("membro2", param_vet[5]);
			parametros.put("membro3", param_vet[6]);
			parametros.put("hr_julgamento", param_vet[7]);
			parametros.put("dt_julgamento", param_vet[8]);
			parametros.put("cargo", Global.configuracao[7]);
			
			// Runs the item and ranking queries; any failure inside shows a message instead of
			// interrupting the report.
			parametros.put("resultado_classificacao", getResultadoClassificacao());

			String data = "";
			// Any problem parsing param_vet[9] leaves the date line empty rather than failing the
			// report.
			try {
				data = formataData(cidade);
			} catch (Exception e) {
				data = "";
			}
			parametros.put("data", data);

			EddyDataSource.Query qry1 = acesso.newQuery(this.sql);
			EddyDataSource.Query qry2 = acesso.newQuery(this.sql2);
			// The progress total is the sum of both row counts, and each loop below advances
			// progress once per row, so the bar reaches exactly that total.
			super.setQuantidadeRegistro(qry1.getRowCount() + qry2.getRowCount());
			while (qry1.next()) {
				Proponente prop = new Proponente();
				prop.setProponentes(qry1.getString(1));
				lista_prop.add(prop);
                                super.incrementarProgresso();
			}
			// Each list is wrapped as a bean data source for a nested report, read through the
			// properties "proponentes" and "vencedores".
			JRBeanCollectionDataSource bcd1 = new JRBeanCollectionDataSource(lista_prop);
			parametros.put("lista_prop", bcd1);

			while (qry2.next()) {
				Vencedor venc = new Vencedor();
				venc.setVencedores(qry2.getString(1));
				lista_venc.add(venc);
                                super.incrementarProgresso();
			}
			JRBeanCollectionDataSource bcd2 = new JRBeanCollectionDataSource(lista_venc);
			parametros.put("lista_venc", bcd2);
                        

                    } catch (SQLException ex) {
                        throw new  RuntimeException(ex);
                    }
		}

		/**
		 * Splits param_vet[9] on "/" and uses the second part as the month number, so a month part
		 * of "03" gives "Março". Day and year are copied as written. A month outside 1 to 12
		 * leaves the name empty, and fewer than three parts throws, which the caller turns into an
		 * empty date.
		 */
		private String formataData(String cidade) {
			String aux = param_vet[9];
			String[] aux2 = aux.split("/");
			Integer i = new Integer(aux2[1]);
			String mes = "";
			switch (i) {
			case 1:
				mes = "Janeiro";
				break;
			case 2:
				mes = "Fevereiro";
				break;
			case 3:
				mes = "Março";
				break;
			case 4:
				mes = "Abril";
				break;
			case 5:
				mes = "Maio";
				break;
			case 6:
				mes = "Junho";
				break;
			case 7:
				mes = "Julho";
				break;
			case 8:
				mes = "Agosto";
				break;
			case 9:
				mes = "Setembro";
				break;
			case 10:
				mes = "Outubro";
				break;
			case 11:
				mes = "Novembro";
				break;
			case 12:
				mes = "Dezembro";
				break;
			}
			return cidade + ",  " + aux2[0] + "  de  " + mes + "  de  " + aux2[2];
		}

		protected JRDataSource obterFonteDados() {
			return new JRBeanCollectionDataSource(getRelatorio());
		}
		
		/**
		 * Builds one block per item: the item label with its status in bold, then one ranked line
		 * per company. The block ends with a note when no row carried a preference.
		 */
		private String getResultadoClassificacao() {
			getItensProcesso();
			
			String resultado_classificacao = "";
			try {
				for (int i = 0; i < indices_itens_processo.size(); i++) {
					// The lances branch takes status-0 lances, skips suppliers with a negotiation
					// of status 2 or 3 on the item, and reports classification 1 as 3. Its eight
					// columns must line up with the negotiation query it is joined to.
					String sql_aux = "SELECT F.NOME, LC.VALOR_UNITARIO, MA.MARCA, null, 0, \n" +
							"    CASE WHEN LC.status = 0 AND MA.CLASSIFICACAO = 1 THEN 3 ELSE MA.CLASSIFICACAO END AS CLASSIFICACAO, \n" +
							"MA.MARCA, F.ID_FORNECEDOR \n" + 
							"FROM OBTANIX_PREGAO_LANCE LC \n" + 
							"    INNER JOIN FORNECEDOR F ON f.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" + 
							"        AND F.ID_ORGAO = LC.ID_ORGAO \n" + 
							"    INNER JOIN OBTANIX_COTACAO MA ON LC.ID_FORNECEDOR = MA.ID_FORNECEDOR \n" + 
							"        AND F.ID_FORNECEDOR = MA.ID_FORNECEDOR \n" +
							"        AND LC.id_processo_item = MA.id_processo_item \n" +
							"WHERE LC.ID_ORGAO = F.ID_ORGAO \n" + 
							"    AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n" + 
							"    AND LC.ID_PROCESSO_ITEM=" + indices_itens_processo.get(i) + "\n" +
							"    AND LC.status = 0 \n" +
							"    AND F.ID_FORNECEDOR NOT IN(SELECT F.ID_FORNECEDOR \n" + 
							"                                    FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n" + 
							"                                        INNER JOIN FORNECEDOR F on (LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                                    "                                            AND LPN.ID_ORGAO = F.ID_ORGAO) \n" +
                                    "                                    WHERE LPN.ID_PROCESSO_ITEM = " + indices_itens_processo.get(i) + " \n" +
							"                                        AND LPN.STATUS IN(2, 3)) \n" +
							"ORDER BY 4 desc, 2, 1";
					
					// Unites status-3 negotiations, whose classification is forced to 1, with the
					// lances above. The trailing ORDER BY sorts the whole union by column 4
					// descending (the preference flag, null on lance rows), then by value, then by
					// name. Column 5 is 1 for negotiation rows and 0 for lance rows.
					String sql = "SELECT F.NOME, LPN.VALOR_UNITARIO, MA.MARCA, \n" +
							"   LPN.DIREITO_PREFERENCIA, 1, \n" + 
							"   CASE WHEN LPN.STATUS <> 3 THEN MA.CLASSIFICACAO ELSE 1 END AS CLASSIFICACAO, \n" + 
							"   MA.MARCA, F.ID_FORNECEDOR \n" + 
							"FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n" + 
							"    INNER JOIN FORNECEDOR F ON (LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
							"        AND LPN.ID_ORGAO = F.ID_ORGAO) \n" + 
							"    INNER JOIN OBTANIX_COTACAO MA ON LPN.ID_FORNECEDOR = MA.ID_FORNECEDOR \n" + 
							"        AND LPN.ID_PROCESSO_ITEM = MA.ID_PROCESSO_ITEM \n" +
							"WHERE LPN.ID_PROCESSO_ITEM = " + indices_itens_processo.get(i) + "\n" +
							"    AND LPN.status = 3 \n" +
							"UNION \n" +
							sql_aux;
					
					
					// For any modality other than "7" a single quotation query is used instead.
					// Here columns 7 and 8 are FRUSTADO and VENCEDOR, which the status chain reads
					// by name.
					if (!param_vet[1].equals("7")) {
						sql = "SELECT F.NOME, LC.VL_UNITARIO, LC.MARCA, null, 1, lc.CLASSIFICACAO, \n" + 
								"   LC.FRUSTADO, LC.VENCEDOR \n" + 
								"FROM OBTANIX_COTACAO LC\n" + 
								"    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" + 
								"        AND LC.ID_ORGAO = F.ID_ORGAO \n" + 
								"WHERE LC.ID_PROCESSO_ITEM = " + indices_itens_processo.get(i) + "\n" +
								"ORDER BY LC.VENCEDOR DESC, LC.VL_UNITARIO";
					}
					
					ResultSet qry = transacao.createStatement().executeQuery(sql);
					
					// j numbers the places. empresa keeps the previous company name, so
					// consecutive rows for the same company produce only one line.
					int j = 1;
					String empresa = "";
					boolean entrou = false;
					boolean direito_preferencia = false;
					while (qry.next()) {
						// Only the first row, the best-ranked one, decides the item header and its
						// status.
						if (!entrou) {
							if (!resultado_classificacao.isEmpty()) {
								resultado_classificacao += "\n\n";
							}
							
							resultado_classificacao += descricao_itens_processo.get(i);
							
							String situacao;
							// The order of tests matters: a null classification or 10000 wins
							// before the zero-value test. For example, 5000 under modality "7"
							// gives "Fracassado". Outside "7", 5000 with VENCEDOR 2 falls through
							// to the FRUSTADO test.
							if (qry.getObject(6) == null) {
								situacao = "Desclassificado";
							} else if (qry.getInt(6) == 10000) {
								situacao = "Desclassificado";
							} else if (qry.getDouble(2) <= 0 && (qry.getString(7) == null || qry.getString(7).isEmpty())) {
								situacao = "Sem Proposta";
							} else if (qry.getInt(6) == 7000 ) {
								situacao = "Não Classif. Cota Reservada";
							} else if ((qry.getInt(6) == 5000 && !param_vet[1].equals("7") && qry.getInt("VENCEDOR") != 2)
									|| (qry.getInt(6) == 5000 && param_vet[1].equals("7"))) {
								situacao = "Fracassado";
							} else if (!param_vet[1].equals("7") && qry.getInt("FRUSTADO") == 2) {
								situacao = "Frustrado";
							} else {
								situacao = "Encerrado";	
							}
							
							// Trimming removes trailing blanks from the item label before " - "
							// and the status are appended.
							resultado_classificacao = resultado_classificacao.trim();
							resultado_classificacao += " - " + "<b>" + situacao + "</b>";
							
							
							entrou = true;
						}

						
						
						Lances lance = new Lances();
						if (qry.getString(1).compareTo(empresa) != 0) {
							lance.setEmpresa(qry.getString(1));
							lance.setVl_unitario(qry.getDouble(2));
							lance.setMarca(qry.getString(3));
							lance.setSituacao((j++) + "º Lugar");
							lance.setDescricao_item(descricao_itens_processo.get(i));
							// Only an "S" in column 4 marks preference; the lance and quotation
							// branches select null there.
							lance.setDireito_preferencia(qry.getString(4) != null && qry.getString(4).equals("S") ? "Direito de Preferência" : "");
							empresa = lance.getEmpresa();

							String linha = "\n";
							linha += Util.Texto.alinharEsquerda(lance.getEmpresa(), 35);
							// Adding 0.00005 before truncating to four places rounds half up. For
							// example, 1.23456 becomes 1.23461, which truncates to 1.2346 and
							// prints as "1,2346", right-aligned in 12 characters.
							linha += Util.Texto.alinharDireita(new DecimalFormat("#0.0000").format(Util.truncarValor((lance.getVl_unitario() + 0.00005), 4)).replace(".", ","), 12) + " ";
							linha += Util.Texto.alinharEsquerda(lance.getSituacao(), 15);

							if (!lance.getDireito_preferencia().isEmpty()) {
								direito_preferencia = true;
							}

							// The fixed widths 35, 12, 15 and 22 keep the columns aligned once
							// spaces become non-breaking at the end.
							linha += Util.Texto.alinharEsquerda(lance.getDireito_preferencia().isEmpty() ? "" : "Dir. Preferência", 22);

							resultado_classificacao += "\n" + linha;
						}

					}
					
					// The note is added only when the item had rows and none of them carried a
					// preference.
					if (entrou && !direito_preferencia) {
						resultado_classificacao += "\n    ==> Nenhuma ME/EPP foi selecionada para exercer o direito de preferência.";
					}

					qry.getStatement().close();
					qry.close();
				}
			} catch (Exception ex) {
				Util.mensagemErro("Erro ao buscar dados do resultado e classificação");
				ex.printStackTrace();
			}
			// Spaces become &nbsp; and newlines become <br /> so that the padded columns and line
			// breaks survive in the report's styled text.
			return resultado_classificacao.replace(" ", "&nbsp;").replace("\n", "<br />");
		}

		/**
		 * Loads the process items in ORDEM order into the parallel lists as "ORDEM - DESCRICAO"
		 * labels with their ids. The process id has its slashes removed first, so "12/34" is
		 * matched as "1234". On error a message is shown and the lists keep whatever was added.
		 */
		private void getItensProcesso() {
			try {
				String sql = "SELECT LPI.DESCRICAO , LPI.ID_PROCESSO_ITEM, LPI.ORDEM \n" + 
						     "FROM OBTANIX_PROCESSO_ITEM LPI \n" + 
						     "WHERE LPI.ID_PROCESSO = ?" +
						     "    AND LPI.ID_MODALIDADE = ?" +
						     "    AND LPI.ID_EXERCICIO = ?" +
						     "    AND LPI.ID_ORGAO = ?\n" +
						     "ORDER BY LPI.ORDEM";
				
				PreparedStatement stmt = transacao.prepareStatement(sql);
				try {
					stmt.setString(1, param_vet[2].replace("/", "").trim());
					stmt.setString(2, param_vet[1]);
					stmt.setInt(3, id_exercicio);
					stmt.setString(4, id_orgao);
					ResultSet qry = stmt.executeQuery();
					while (qry.next()) {
						descricao_itens_processo.add(qry.getString("ORDEM") + " - " + qry.getString("DESCRICAO"));
						indices_itens_processo.add(qry.getInt("ID_PROCESSO_ITEM"));
					}
					qry.close();
				} finally {
					stmt.close();
				}
			} catch (Exception ex) {
				Util.mensagemErro("Erro ao verificar itens do processo");
				ex.printStackTrace();
			}
		}

		/**
		 * Bean for the placeholder row, exposing the property campo1.
		 */
		public class Tabela {

			private String campo1;

			public String getCampo1() {
				return campo1;
			}

			public void setCampo1(String campo1) {
				this.campo1 = campo1;
			}
		}

		/**
		 * Bean for one nested proponent row, holding the first column of the proponents query.
		 */
		public class Proponente {

			private String proponentes;

			public String getProponentes() {
				return proponentes;
			}

			public void setProponentes(String proponentes) {
				this.proponentes = proponentes;
			}
		}

		/**
		 * Bean for one nested winner row, holding the first column of the winners query.
		 */
		public class Vencedor {

			private String vencedores;

			public String getVencedores() {
				return vencedores;
			}

			public void setVencedores(String vencedores) {
				this.vencedores = vencedores;
			}
		}
		
		/**
		 * Holds one ranked company line while it is formatted. The hora, porcentagem and fase
		 * fields are not set by this class.
		 */
		private class Lances {
			private String empresa;
			private Double vl_unitario;
			private String hora;
			private Double porcentagem;
			private String situacao;
			private String marca;
			private String fase;
			private String descricao_item;
			private String direito_preferencia;
			
			
			public String getEmpresa() {
				return empresa;
			}
			
			public void setEmpresa(String empresa) {
				this.empresa = empresa;
			}
			
			public Double getVl_unitario() {
				return vl_unitario;
			}
			
			public void setVl_unitario(Double vl_unitario) {
				this.vl_unitario = vl_unitario;
			}
			
			public String getHora() {
				return hora;
			}
			
			public void setHora(String hora) {
				this.hora = hora;
			}
			
			public Double getPorcentagem() {
				return porcentagem;
			}
			
			public void setPorcentagem(Double porcentagem) {
				this.porcentagem = porcentagem;
			}
			
			public String getMarca() {
				return marca;
			}
			
			public void setMarca(String marca) {
				this.marca = marca;
			}
			
			public String getSituacao() {
				return situacao;
			}
			
			public void setSituacao(String situacao) {
				this.situacao = situacao;
			}
			
			public String getFase() {
				return fase;
			}
			
			public void setFase(String fase) {
				this.fase = fase;
			}

			public String getDescricao_item() {
				return descricao_item;
			}

			public void setDescricao_item(String descricao_item) {
				this.descricao_item = descricao_item;
			}

			public String getDireito_preferencia() {
				return direito_preferencia;
			}

			public void setDireito_preferencia(String direito_preferencia) {
				this.direito_preferencia = direito_preferencia;
			}
		}

	
}
