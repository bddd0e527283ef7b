/*
 * Holds one memorial item as a plain bean with a getter and setter per field, plus getLinha, which
 * reads the item text as an integer. The no-argument constructor leaves every field at its default
 * (null strings, zero numbers) so an instance can be created empty and filled afterwards.
 */
package obtanix.MemorialItem;

import java.io.Serializable;

/**
 * Item do memorial lido pelo XStream do arquivo XML (elemento MemorialItem
 * dentro de Memorial) em DlgImportarItensMemorialXml.
 */
public class MemorialItem implements Serializable {

	private String item;
	private String codigo;
	private String descricao;
	private double quantidade;
	private String unidade;
	private double minLance;
	private int critJulgamento;
	private double precoRef;

	public MemorialItem() {
	}

	public MemorialItem(String item, String codigo, String descricao,
			double quantidade, String unidade, double minLance,
			int critJulgamento, double precoRef) {
		this.item = item;
		this.codigo = codigo;
		this.descricao = descricao;
		this.quantidade = quantidade;
		this.unidade = unidade;
		this.minLance = minLance;
		this.critJulgamento = critJulgamento;
		this.precoRef = precoRef;
	}

	/** Número do item (a linha do memorial), tirado de item */
	public int getLinha() {
		try {
			return Integer.parseInt(item.trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public double getMinLance() {
		return minLance;
	}

	public void setMinLance(double minLance) {
		this.minLance = minLance;
	}

	public int getCritJulgamento() {
		return critJulgamento;
	}

	public void setCritJulgamento(int critJulgamento) {
		this.critJulgamento = critJulgamento;
	}

	public double getPrecoRef() {
		return precoRef;
	}

	public void setPrecoRef(double precoRef) {
		this.precoRef = precoRef;
	}
}
