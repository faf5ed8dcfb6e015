/*
 * Holds three int values, each read and written through its own getter and setter with no checks,
 * so any int, including zero or negative, is stored as given.
 */
package cn.alvirex.cnd.wallet.model;

public class IntroduceModel
{
	private int topImageRes;
	private int titleImageRes;
	private int introduceImageRes;

	public int getTopImageRes()
	{
		return topImageRes;
	}

	public void setTopImageRes(int topImageRes)
	{
		this.topImageRes = topImageRes;
	}

	public int getTitleImageRes()
	{
		return titleImageRes;
	}

	public void setTitleImageRes(int titleImageRes)
	{
		this.titleImageRes = titleImageRes;
	}

	public int getIntroduceImageRes()
	{
		return introduceImageRes;
	}

	public void setIntroduceImageRes(int introduceImageRes)
	{
		this.introduceImageRes = introduceImageRes;
	}
}
