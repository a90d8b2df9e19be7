/*
 * Holds the values for one outgoing request as public mutable fields, filled by constructors and
 * by setters that each return this so calls can be chained. A new object starts from the field
 * defaults, and init() blanks most fields again, though not to exactly those defaults. The
 * setBookApiParam overloads and setBookApiParam2 all force mt to "book" and write page, pt and
 * bid, differing only in which of dnum, cover and pnum they also set. Every setter writes in
 * place, so an instance reused across requests keeps any field a later call does not overwrite.
 */
package cn.vellavo.app.param;

/**
 * 加载数据反馈类型 用来适配发出的请求参数类型
 */
public class ApiParam {

	public static final String SO_BOOK = "sobook";
	public static final String SO_HINT = "sohint";
	
	public String kw = "find";
	public String mt;
	public int cid;
	/**
	 * page counts from 1, and init() also resets it to 1, not 0.
	 */
	public int page = 1;
	public String act = "";
	public int uid = 0;
	public int istdf = 0;
	public String un = "";
	public String alias = "";
	public String pw = "";
	public String qs = "";
	public String an = "";
	public String em = "";
	public String meid = "";
	public String pic = "";
	public String pt = "";
	public String bid = "";
	public int dnum = 0;
    public int pnum = 0;
	public String cover = "";
	
	public ApiParam() {}
	
	public ApiParam(String mt,int cid,int page) {
		super();
		this.mt = mt;
		this.cid = cid;
		this.page = page;
	}
	
	//构造函数获取列表
	public ApiParam(String mt,int uid,int istdf,int page){
		super();
		this.mt = mt;
		this.uid = uid;
		this.istdf = istdf;
		this.page = page;
	}
	
	/**
	 * init() does not match a fresh object: kw becomes "" instead of "find" and bid becomes "0"
	 * instead of "", while pnum and cover keep whatever they held.
	 */
	public ApiParam init(){
		this.kw = "";
		this.mt = "";
		this.cid = 0;
		this.page = 1;
		this.act = "";
		this.uid = 0;
		this.istdf = 0;
		this.un = "";
		this.pw = "";
		this.qs = "";
		this.an = "";
		this.em = "";
		this.meid = "";
		this.pic = "";
		this.pt = "";
		this.bid = "0";
		this.dnum = 0;
		this.alias = "";
		return this;
	}
	
	/**
	 * Only this overload sets cover; the shorter overloads leave cover, and in the three-argument
	 * case dnum too, at their earlier values.
	 */
	public ApiParam setBookApiParam(String pt,String bid,int page,int dnum,String cover){
		this.mt = "book";
		this.page = page;
		this.pt = pt;
		this.bid = bid;
		this.dnum = dnum;
		this.cover = cover;
		return this;
	}

    public ApiParam setBookApiParam(String pt,String bid,int page,int dnum){
        this.mt = "book";
        this.page = page;
        this.pt = pt;
        this.bid = bid;
        this.dnum = dnum;
        return this;
    }
	
	public ApiParam setBookApiParam(String pt,String bid,int page){
		this.mt = "book";
		this.page = page;
		this.pt = pt;
		this.bid = bid;
		return this;
	}

    /**
     * Same as the four-argument setBookApiParam except that the last argument goes into pnum,
     * leaving dnum unchanged.
     */
    public ApiParam setBookApiParam2(String pt,String bid,int page,int pnum){
        this.mt = "book";
        this.page = page;
        this.pt = pt;
        this.bid = bid;
        this.pnum = pnum;
        return this;
    }
	
	//搜索专辑参数
	public ApiParam setSoApiParam(String soType,String q,int pi){
		// mt is not touched here, so the value from an earlier constructor or setter stays in
		// place.
		this.pt = soType;
		this.kw = q;
		this.page = pi;
		return this;
	}
	
	//获取收藏用户数据
	public ApiParam setFavApiParam(String dt,String bcid,int userid,int istdf){
		// Unlike the book setters, mt and bid are taken from the caller here.
		this.mt = dt;
		this.bid = bcid;
		this.uid = userid;
		this.istdf = istdf;
		return this;
	}
	
	public ApiParam setUn(String un){
		this.un = un;
		return this;
	}
	
	public ApiParam setAlias(String alias){
		this.alias = alias;
		return this;
	}
	
	public ApiParam setPw(String pw){
		this.pw = pw;
		return this;
	}
	
	public ApiParam setAct(String act){
		this.act = act;
		return this;
	}
	
	public ApiParam setIstdf(int istdf){
		this.istdf = istdf;
		return this;
	}

    public ApiParam setQs(String qs) {
        this.qs = qs;
        return this;
    }

    public ApiParam setAn(String an) {
        this.an = an;
        return this;
    }
    

	public ApiParam setEm(String em) {
		this.em = em;
		return this;
	}

	public ApiParam setMeid(String meid) {
		this.meid = meid;
		return this;
	}

	public ApiParam setPic(String pic) {
		this.pic = pic;
		return this;
	}
}
