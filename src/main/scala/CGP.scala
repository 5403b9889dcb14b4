/**
 * Holds a feed-forward graph of function nodes laid out as rows*columns cells. Address a below
 * inputs means program input a, and any other address means node a-inputs. Each node stores an
 * index into funcList, which in turn indexes funcLib, plus the addresses it reads, and outputNodes
 * holds the addresses whose values are returned. Since nodes and outputNodes start null, one of
 * the init methods must run before evaluate, the list getters or toString. Each init method ends
 * by rebuilding the active mask and count.
 */
class CGP(val inputs:Int=0, val outputs:Int=0, val columnsBack:Int=0, 
          val rows:Int=0, val columns:Int=0, val funcLib:List[CGPFunction],val funcList:List[Int]) {
  /**
   * inputs holds addresses in the shared input-then-node numbering; function indexes funcList, not
   * funcLib.
   */
  class Node(var inputs:List[Int]=List(0,0),val function:Int=0,val arity:Int=0)
  
  var nodes:Array[Node]=null
  var outputNodes:Array[Int]=null
  var activeNodes:Array[Boolean]=null
  var activeNodeCount = 0
  /**
   * Takes the five grid parameters from the first five dash-separated fields, then initFromString
   * reads the rest of the same string.
   */
  def this(str:String,funcLib:List[CGPFunction],funcList:List[Int]) {
    this(str.split("-")(0).toInt,str.split("-")(1).toInt,str.split("-")(2).toInt,
         str.split("-")(3).toInt,str.split("-")(4).toInt,funcLib,funcList)
    initFromString(str)
  }
  
  def this(ins:Int,outs:Int,colsback:Int,rs:Int,cs:Int,
           fLib:List[CGPFunction],fList:List[Int], nodeList: List[Int],outList: List[Int]) {
    this(ins,outs,colsback,rs,cs,fLib,fList)
    initFromLists(nodeList,outList)
  }
  
  /**
   * Reads each node as function, arity, then arity input addresses, the order getNodesList writes,
   * so a node of arity 2 takes four entries.
   */
  def initFromLists(nList: List[Int],oList: List[Int]) {
    var theList = List[Node]()
    var start = 0
    var arity = 0
    while(start<nList.length) {
      var func = nList(start)
      arity = nList(start+1)
      var inputs = nList.slice(start+2,start+2+arity).toList
      theList = theList :+ new Node(inputs,func,arity)
      start = start + arity + 2
    }
    nodes = theList.toArray
    outputNodes = oList.toArray
    activeNodes = getActiveNodes()
    activeNodeCount = countActiveNodes()
  }
  
  // Expects the five parameters, then the output indices, then per node its arity, function and inputs
  def initFromString(s: String) {
    val nodeData = s.split("-").map(_.toInt)
    outputNodes = nodeData.slice(5,5+outputs)
    var start = 5+outputs
    var theList = List[Node]()
    var arity = 0
    while(start<nodeData.size) {
      arity = nodeData(start)
      var func = nodeData(start+1)
      var inputs = nodeData.slice(start+2,start+2+arity).toList
      theList = theList :+ new Node(inputs,func,arity)
      start = start + arity + 2
    }
    nodes = theList.toArray
    activeNodes = getActiveNodes()
    activeNodeCount = countActiveNodes()
  }
  
  def initRandom() {
    nodes = initializeRandomNodes()
    outputNodes = initializeRandomOutputs()
    activeNodes = getActiveNodes()
    activeNodeCount = countActiveNodes()
  }
  
  /**
   * Flattens each node as function, arity, inputs, the layout initFromLists reads back.
   */
  def getNodesList(): List[Int] = {
    var result = List[Int]()
    for(n<-nodes) {
      result = result ++ (List(n.function,n.arity) ++ n.inputs)
    }
    result
  }
  
  def getOutsList(): List[Int] = outputNodes.toList
  
  def getParamsList(): List[Int] = List(inputs,outputs,columnsBack,rows,columns)
  
  def getFuncList(): List[Int] = funcList
  
  /**
   * Gives the inclusive address range a node may read: max is the last address of the previous
   * column, and min lies rows*columnsBack-1 below it, clamped to 0. With rows=2, inputs=3,
   * columnsBack=1, index 5 gives max 5-1-1+3=6 and min 5, which are nodes 2 and 3.
   */
  private def getRangeBack(index:Int):List[Int] = {
    val max = index-(index%rows) - 1 + inputs
    val min = if (max-(rows*columnsBack)+1>=0) (max-(rows*columnsBack)+1) else 0
    List(min,max)
  }
  
  private def initializeRandomNodes():Array[Node] = {
    val random = new scala.util.Random(System.nanoTime())
    val theNodes = new Array[Node](rows*columns)
    for (i<-0 until rows*columns) {
      val theFunc = random.nextInt(funcList.size)
      val rangeBack = getRangeBack(i)
      val theArity = funcLib(funcList(theFunc)).arity
      // Each input is drawn uniformly between min and max inclusive, so a node only reads earlier
      // columns or program inputs.
      val ins = (for (i<-0 until theArity) yield rangeBack(0)+random.nextInt(rangeBack(1)-rangeBack(0)+1)).toList
      theNodes(i) = new Node(ins,theFunc,theArity)
    }
    theNodes
  }
  
  private def initializeRandomOutputs():Array[Int] = {
    val random = new scala.util.Random(System.nanoTime())
    val theOutputs = new Array[Int](outputs)
    for (i<-0 until outputs) {
      // An output may point straight at a program input as well as at any node.
      theOutputs(i) = random.nextInt(inputs + rows*columns)
    }
    theOutputs
  }
  
  /**
   * Marks every node an output reaches directly or through node inputs; an already marked node
   * ends the recursion, so shared subgraphs are walked once.
   */
  private def getActiveNodes():Array[Boolean] = {
    def setNodeActive(index: Int,theActiveNodes: Array[Boolean]){
      if(index>=inputs){
        if(!theActiveNodes(index-inputs)){
          theActiveNodes(index-inputs) = true
          for(i <- nodes(index-inputs).inputs){
            if(i>=inputs){
              setNodeActive(i,theActiveNodes)
            }
          }
        }
      }
    }
    val theActiveNodes = new Array[Boolean](rows*columns)
    for (out <- outputNodes){
      setNodeActive(out,theActiveNodes)
    }
    theActiveNodes
  }
  
  /**
   * Ascending order works because nodes only read lower addresses, so each operand is ready before
   * use; inactive cells stay 0.0 and no active node reads them.
   */
  def evaluate(in:List[Double]): List[Double] = {
    val values = new Array[Double](rows*columns)
    for (i <- 0 until activeNodes.length) {
      if (activeNodes(i)) {
        val params = new scala.collection.mutable.ListBuffer[Double]()
        for (j <- nodes(i).inputs) {
          if (j<inputs) params += in(j)
          else params += values(j-inputs)
        }
        values(i) = funcLib(funcList(nodes(i).function)).theFunction(params.toList)
      }
    }
    val result = new scala.collection.mutable.ListBuffer[Double]()
    for (i <- outputNodes) {
      if (i<inputs) result += in(i)
      else result += values(i-inputs)
    }
    result.toList
  }
  
  private def mutatedNodes(other:CGP,mRate:Double):Array[Node] = {
    val random = new scala.util.Random(System.nanoTime())
    val theNodes = new Array[Node](rows*columns)
    for (i<-0 until rows*columns) {
      // With probability mRate a node is regenerated as in initializeRandomNodes; otherwise it
      // copies the other's function, arity and input list, so other needs at least rows*columns
      // nodes.
      if (mRate>random.nextDouble) {
        val theFunc = random.nextInt(funcList.size)
        val rangeBack = getRangeBack(i)
        val theArity = funcLib(funcList(theFunc)).arity
        val ins = (for (i<-0 until theArity) yield rangeBack(0)+random.nextInt(rangeBack(1)-rangeBack(0)+1)).toList
        theNodes(i) = new Node(ins,theFunc,theArity)
      }
      else {
        theNodes(i) = new Node(other.nodes(i).inputs,other.nodes(i).function,other.nodes(i).arity)
      }
    }
    theNodes
  }
  
  private def mutatedOutputs(other:CGP,mRate:Double):Array[Int] = {
    val random = new scala.util.Random(System.nanoTime())
    val theOutputs = new Array[Int](outputs)
    for (i<-0 until outputs) {
      // Each output is redrawn independently with the same probability.
      if (mRate>random.nextDouble) {
        theOutputs(i) = random.nextInt(inputs + rows*columns)
      }
      else{
        theOutputs(i) = other.outputNodes(i)
      }
    }
    theOutputs
  }
  
  /**
   * Copies only the parameters; nodes stay null until initFromOther or initRandom fills them.
   */
  def this(otherCGP:CGP) = {
    this(otherCGP.inputs,otherCGP.outputs,otherCGP.columnsBack,otherCGP.rows,
         otherCGP.columns,otherCGP.funcLib,otherCGP.funcList)
  }
  
  private def countActiveNodes():Int = {
    var count = 0
    activeNodes.foreach(if (_) count+=1)
    count
  }
  
  def initFromOther(otherCGP:CGP,mutationRate:Double) {
    nodes = mutatedNodes(otherCGP,mutationRate)
    outputNodes = mutatedOutputs(otherCGP,mutationRate)
    // The mask is rebuilt last because it depends on both the new nodes and the new outputs.
    activeNodes = getActiveNodes()
    activeNodeCount = countActiveNodes()
  }
  
  /**
   * Writes funcList, a colon, the five parameters, the outputs, and each node as arity, function,
   * inputs, with a dash after every number.
   */
  override def toString():String = {
    val str = new StringBuilder()
    for (n <- funcList) {
      str.append(n+"-")
    }
    str.append(":"+inputs+"-"+outputs+"-"+columnsBack+"-"+rows+"-"+columns+"-")
    for (n <- outputNodes) {
      str.append(n+"-")
    }
    for (n <- nodes) {
      str.append(n.arity+"-"+n.function+"-")
      for (l <- n.inputs) {
        str.append(l+"-")
      }
    }
    str.toString()
  }
}
