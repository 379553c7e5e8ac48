package com.obdanex.yebabase.bean.gsonbean;

public class YBCharge {

  private int amount;
  private int oldPraice;
  private int newPraice;

  public YBCharge(int amount, int oldPraice, int newPraice) {
    this.amount = amount;
    this.oldPraice = oldPraice;
    this.newPraice = newPraice;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public int getOldPraice() {
    return oldPraice;
  }

  public void setOldPraice(int oldPraice) {
    this.oldPraice = oldPraice;
  }

  public int getNewPraice() {
    return newPraice;
  }

  public void setNewPraice(int newPraice) {
    this.newPraice = newPraice;
  }
}
